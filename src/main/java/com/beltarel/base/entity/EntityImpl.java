package com.beltarel.base.entity;

import java.io.Serializable;

/**
 * Base of all entities: the SQLite row id (_id), the id shared with the server (negative while the
 * row exists only locally), the timestamps and the sync flags.
 */
public class EntityImpl implements Serializable {
	protected int _id;
	protected int id;
	private long create_time;
	private long update_time;
	private int sync_failed;
	private int delete_flag;
	private int modified_flag;
	/**
	 * The local id a sync reply names as l_id; null when the reply gave none.
	 */
	private Integer old_id;

	public EntityImpl() {
	}

	public EntityImpl(int id) {
		this.id = id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getSync_failed() {
		return sync_failed;
	}

	public void setSync_failed(int sync_failed) {
		this.sync_failed = sync_failed;
	}

	public int getDelete_flag() {
		return delete_flag;
	}

	public void setDelete_flag(int delete_flag) {
		this.delete_flag = delete_flag;
	}

	public int getModified_flag() {
		return modified_flag;
	}

	public void setModified_flag(int modified_flag) {
		this.modified_flag = modified_flag;
	}

	public Integer getOld_id() {
		return old_id;
	}

	public void setOld_id(int old_id) {
		this.old_id = old_id;
	}
}
