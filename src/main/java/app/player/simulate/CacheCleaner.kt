/*
 * Deletes the app cache directory and everything under it, children before their parent directory.
 */
package app.player.simulate

import android.content.Context

import java.io.File

class CacheCleaner {

  private fun deleteRecursively(fileOrDir: File?): Boolean {
    return if (fileOrDir != null && fileOrDir.isDirectory) {
      // all stops at the first child that fails to delete, and then the directory itself is kept.
      fileOrDir.list().all { deleteRecursively(File(fileOrDir, it)) } && fileOrDir.delete()
    } else if (fileOrDir != null && fileOrDir.isFile) {
      fileOrDir.delete()
    } else {
      false
    }
  }

  fun clearCache(context: Context): Boolean {
    return try {
      val cacheDir = context.cacheDir
      deleteRecursively(cacheDir)
      true
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }
}
