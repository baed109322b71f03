/*
 * Describes a file on disk as a mapped row for the Files table. The File constructor captures
 * name, size, modification time and path once, and the setters let a loaded row be changed
 * afterwards. Nothing re-reads the disk later, so the stored values can differ from the file once
 * it changes.
 */
package vn.com.quademex.smi_mobile.base;

import java.io.File;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "Files")
public class FileInfo extends EntityInfo {

	private static final long serialVersionUID = -5033705733017336421L;

	@Column
	private String FileName;

	@Column
	private long FileSize;

	@Column
	private long DateModified;

	@Column
	private String FilePath;

	@Column
	private int Status;

	/**
	 * Leaves strings null and numbers 0, for code that fills the fields through the setters.
	 */
	public FileInfo() {

	}

	/**
	 * Throws RuntimeException for a missing path before reading anything, and sets Status to 0.
	 * DateModified is in milliseconds since the epoch, as File.lastModified returns it.
	 */
	public FileInfo(File file) {
		if (!file.exists()) {
			throw new RuntimeException("File not exists");
		}
		this.FileName = file.getName();
		this.FileSize = file.length();
		this.DateModified = file.lastModified();
		this.FilePath = file.getPath();
		this.Status = 0;
	}

	public FileInfo(String fileName) {
		this(new File(fileName));
	}

	public final String getFileName() {
		return FileName;
	}

	public final void setFileName(String fileName) {
		FileName = fileName;
	}

	public final String getFilePath() {
		return FilePath;
	}

	public final void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public final long getDateModified() {
		return DateModified;
	}

	public final void setDateModified(long dateModified) {
		DateModified = dateModified;
	}

	public final long getFileSize() {
		return FileSize;
	}

	public final void setFileSize(long fileSize) {
		FileSize = fileSize;
	}

	public final int getStatus() {
		return Status;
	}

	public final void setStatus(int status) {
		Status = status;
	}

}
