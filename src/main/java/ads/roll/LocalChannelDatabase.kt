package ads.roll

/**
 * Volume, brightness and list input of the player that is kept on this device (SettingManager).
 */
interface LocalChannelDatabase {
    /**
     * Both volume keys pass the current level together with its maximum.
     */
    fun onKeyDownVolumeUp(currentVolume: Int, maxVolume: Int)
    fun onKeyDownVolumeDown(currentVolume: Int, maxVolume: Int)
    fun onVerticalSeekVolume(volume: Int)
    fun onBufferSeek(delta: Int)
    fun onVolumeChanged(volumeLevel: Int)
    fun onBrightnessChanged(brightnessLevel: Int)
    fun onMoreClicked(position: Int)
}
