package app.player.setting

/**
 * The player settings a presenter applies: decoder, quality, aspect ratio and speed.
 */
data class PlayerSetting(
    val decoder: Int,
    val quality: Int,
    val ratio: Int,
    val speed: Float
)
