package com.beltarel.base.provider.call;

import android.content.Context;

import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.UploadTable;

/**
 * Proxy for {@link ContentResolver} to make query for Upload easier
 */
public class EntityQuery extends TypedContentDao {

	public EntityQuery(final Context context) {
		super(context, UploadTable.INSTANCE);
	}

	/**
	 * Update the record in the database, specifying {@link Upload#getId()}
	 * 
	 * @param entity
	 */
	public boolean update(final Upload entity) {
		// Sets the modified flag and update time before writing; only the row whose id equals the
		// entity id is changed.
		entity.setModified_flag(1);
		final long time = System.currentTimeMillis();
		entity.setUpdate_time(time);
		return update(entity, "id" + "=" + entity.getId());
	}

}
