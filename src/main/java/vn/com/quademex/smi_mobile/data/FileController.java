/*
 * Keeps a Files table in its own file that records file paths with a status, and deletes rows
 * together with the files on disk they point to.
 */
package vn.com.quademex.smi_mobile.data;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.welrinix.library.core.StringUtils;

public final class FileController extends DataContext {

	public FileController() {
		// getDbName("files") goes to the String constructor, so this file skips the data checks
		// but gets every DataContext.onDbCreate table plus Files.
		super(getDbName("files"));
	}

	@Override
	public void onDbCreate(SQLiteDatabase db) {
		super.onDbCreate(db);
		createTable(FileInfo.class, db);
	}

	public void saveFile(FileInfo m) {
		saveOrUpdate(m);
	}

	public void deleteFile(long id) {
		// An unknown id does nothing. The row is deleted before the disk file, and a failed file
		// deletion is ignored, leaving the row gone.
		FileInfo file = getById(FileInfo.class, id);
		if (file != null) {
			long _id = file.get_id();
			delete(FileInfo.class, "_id=" + _id);
			if (!StringUtils.isEmpty(file.getFilePath())) {
				File f = new File(file.getFilePath());
				if (f.exists()) {
					try {
						new File(file.getFilePath()).delete();
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	public void deleteFile(String path) {
		try {
			// Every row with this exact path is removed, then the file itself; any exception, from
			// the database or the file system, is swallowed.
			delete(FileInfo.class, "FilePath='" + String.valueOf(path).replace("'", "''") + "'");
			if (!StringUtils.isEmpty(path)) {
				File f = new File(path);
				if (f.exists()) {
					new File(path).delete();
				}
			}
		} catch (Exception ex) {

		}
	}

	public List<FileInfo> listFiles(int status) {
		return select(FileInfo.class,
				"SELECT * FROM Files WHERE [Status] = " + status);
	}

	public void setStatus(long id, int status) {
		// An unknown id changes nothing; otherwise the loaded row is saved back with only its
		// status changed.
		FileInfo f = getById(FileInfo.class, id);
		if (f != null) {
			f.setStatus(status);
			saveOrUpdate(f);
		}
	}
}
