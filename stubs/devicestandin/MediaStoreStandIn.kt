// Stand-in for the device's media provider (MediaStore), which the Robolectric host lacks: an insert
// under content://media makes the file <public directory RELATIVE_PATH>/<DISPLAY_NAME>.<type> as a
// device does, and opening the returned uri writes into that file. The host start registers it.
package devicestandin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    private val files = ArrayList<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null
        val type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { ".$it" } ?: ""
        val dir = Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: "")
        val file = File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + extension)
        if (!dir.isDirectory && !dir.mkdirs() || !file.createNewFile() && !file.exists()) return null
        files.add(file)
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val file = files.getOrNull(ContentUris.parseId(uri).toInt() - 1) ?: return null
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Always answers null, unlike the device's media provider, which returns a cursor over its
     * rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
