/*
 * Builds Cast media metadata for a movie or TV show from values gathered in a nested builder, and
 * reads the title and subtitle back as non-null strings. The builder starts from defaults and its
 * setters return it for chaining. build() passes it to the private constructor, whose init copies
 * the set values into the metadata. copyFrom seeds the builder from existing metadata; the media
 * type must be set before season or episode, because those setters ignore calls while the type is
 * movie.
 */
package com.normedex.lib.google.cast.sender

import android.net.Uri
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage

class CastMediaMetaData private constructor(builder: Builder) : MediaMetadata(builder.getMediaType()) {

	/**
	 * Returns an empty string when no subtitle was stored, so callers never get null.
	 */
	val subtitle: String
		get() {
			val text = getString(MediaMetadata.KEY_SUBTITLE)
			return text ?: ""
		}

	val title: String
		get() {
			val text = getString(MediaMetadata.KEY_TITLE)
			return text ?: ""
		}

	/**
	 * Runs once per build; a null or empty title or subtitle is left unset rather than stored as
	 * an empty string.
	 */
	init {

		if (!builder.getTitle2().isNullOrEmpty()) {
			this.putString(MediaMetadata.KEY_TITLE, builder.getTitle2())
		}

		if (!builder.getSubTitle().isNullOrEmpty()) {
			this.putString(MediaMetadata.KEY_SUBTITLE, builder.getSubTitle())
		}

		val images = builder.getImages2()
		if (images != null && !images.isEmpty()) {
			for (image in images) {
				this.addImage(image)
			}
		}

		// -1 is the builder's unset marker, so only numbers that were set are stored, and a movie
		// never gets them.
		if (builder.getMediaType() == MediaMetadata.MEDIA_TYPE_TV_SHOW) {
			if (builder.getEpisodeNumber() > -1) {
				putInt(MediaMetadata.KEY_EPISODE_NUMBER, builder.getEpisodeNumber())
			}

			if (builder.getSeasonNumber() > -1) {
				putInt(MediaMetadata.KEY_SEASON_NUMBER, builder.getSeasonNumber())
			}
		}

		// The series id is written under its own key even when empty; copyFrom reads it back from
		// the same key.
		putString("seriesId", builder.getSeriesId())
	}

	open class Builder {
		private var mediaType: Int = 0
		private var title: String? = null
		private var subTitle: String? = null
		private var seriesId: String? = null
		private var episodeNumber: Int = 0
		private var seasonNumber: Int = 0
		private var images: ArrayList<WebImage>

		/**
		 * Defaults are movie type, empty strings, no images and -1 for season and episode, meaning
		 * unset.
		 */
		init {
			this.mediaType = MediaMetadata.MEDIA_TYPE_MOVIE
			this.title = ""
			this.subTitle = ""
			this.seriesId = ""
			this.episodeNumber = -1
			this.seasonNumber = -1
			this.images = ArrayList<WebImage>()
		}

		/**
		 * Empty URLs are ignored, and any exception while parsing or adding leaves the list
		 * unchanged.
		 */
		fun addImage2(imageURL: String): Builder {
			try {
				if (imageURL.isNotEmpty()) {
					images.add(WebImage(Uri.parse(imageURL)))
				}
			} catch (e: Exception) {
			}

			return this
		}

		fun build(): CastMediaMetaData {
			return CastMediaMetaData(this)
		}

		fun setEpisodeNumber(episodeNumber: Int): Builder {
			if (this.mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW) {
				this.episodeNumber = episodeNumber
			}
			return this
		}

		fun getEpisodeNumber(): Int {
			return episodeNumber
		}

		fun getImages2(): ArrayList<WebImage>? {
			return images
		}

		fun getMediaType(): Int {
			return mediaType
		}

		fun getSeasonNumber(): Int {
			return seasonNumber
		}

		fun getSeriesId(): String? {
			return seriesId
		}

		fun getSubTitle(): String? {
			return subTitle
		}

		fun getTitle2(): String? {
			return title
		}

		/**
		 * Any value other than movie or TV show is ignored and the previous type is kept.
		 */
		fun setMediaType(mediaType: Int): Builder {
			if (mediaType == MediaMetadata.MEDIA_TYPE_MOVIE || mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW) {
				this.mediaType = mediaType
			}

			return this
		}

		fun setSeasonNumber(seasonNumber: Int): Builder {
			if (this.mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW) {
				this.seasonNumber = seasonNumber
			}
			return this
		}

		fun setSeriesId(seriesId: String): Builder {
			this.seriesId = seriesId
			return this
		}

		/**
		 * Only non-empty strings replace the builder's values, and images are appended to any
		 * already added.
		 */
		fun copyFrom(metadata: MediaMetadata): Builder {
			val title = metadata.getString(MediaMetadata.KEY_TITLE)
			if (title != null && title.isNotEmpty()) {
				setTitle(title)
			}

			val subTitle = metadata.getString(MediaMetadata.KEY_SUBTITLE)
			if (subTitle != null && subTitle.isNotEmpty()) {
				setSubTitle(subTitle)
			}

			val seriesId = metadata.getString("seriesId")
			if (seriesId != null && seriesId .isNotEmpty()) {
				setSeriesId(seriesId)
			}

			// Must come before the season and episode setters below, which only take effect once
			// the type is TV show.
			setMediaType(metadata.mediaType)
			val imgs = metadata.getImages()
			if (!imgs.isEmpty()) {
				images.addAll(imgs)
			}

			// For TV shows the subtitle is rebuilt from the season and episode numbers
			if (mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW) {
				// With season 2 and episode 5 this becomes "第 2 季, 第 5 集"; with only episode 5 it
				// is "第 5 集". A number that is not positive or cannot be read is skipped, and if
				// both are skipped the copied subtitle stays.
				var subTitle2 = ""
				try {
					val sesNum = metadata.getInt(MediaMetadata.KEY_SEASON_NUMBER)
					if (sesNum > 0) {
						setSeasonNumber(sesNum)
						subTitle2 = "第 " + sesNum + " 季"
					}
				} catch (e: Exception) {
				}

				try {
					val episode_number = metadata.getInt(MediaMetadata.KEY_EPISODE_NUMBER)
					if (episode_number > 0) {
						setEpisodeNumber(episode_number)
						subTitle2 += if (subTitle2.isEmpty()) "第 " + episode_number + " 集" else ", 第 " + episode_number + " 集"
					}
				} catch (e: Exception) {
				}

				if (subTitle2.isNotEmpty()) {
					setSubTitle(subTitle2)
				}
			}

			return this
		}

		fun setSubTitle(subTitle: String): Builder {
			this.subTitle = subTitle
			return this
		}

		fun setTitle(title: String): Builder {
			this.title = title
			return this
		}
	}

	companion object
}
