/*
 * Writes attachment and upload rows through the inherited DAO methods. Inserts are stamped with
 * the current time, a fresh local id and the user id from BaseApplication. Updates are stamped
 * with modified_flag 1 and the update time. Each insert, update and query method first assigns the
 * shared columns field to the table it works on, and nothing resets it, so the field keeps the
 * last table used.
 */
package com.beltarel.base.provider.call;

import android.content.Context;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.UploadTable;

import java.util.List;

public class AttachmentProvider extends TypedContentDao {

    public AttachmentProvider(Context context) {
        super(context, AttachmentTable.INSTANCE);
    }

    public List findAttachments(EntityTable table, String selection, String sortOrder, String limit) {
        // The caller chooses the table, and it is assigned to columns just before queryList, so
        // one query path serves any EntityTable.
        this.columns = table;
        return queryList(selection, sortOrder, limit);
    }

    public int insertAttachment(Attachment attachment) {
        this.columns = AttachmentTable.INSTANCE;
        attachment.setCreate_time(System.currentTimeMillis());
        attachment.setId(nextLocalId(columns));
        attachment.setUserId(BaseApplication.instance.getUserId());
        return insert((Object) attachment);
    }

    public boolean updateAttachment(Attachment attachment) {
        this.columns = AttachmentTable.INSTANCE;
        attachment.setModified_flag(1);
        attachment.setUpdate_time(System.currentTimeMillis());
        // The row is matched only by the id built into the selection string, so the object's id
        // must already be set.
        return update(attachment, "id=" + attachment.getId());
    }

    public void deleteAttachment(Attachment attachment) {
        ContactProvider2.instance.deleteAttachment(attachment);
    }

    public int insertUpload(Upload upload) {
        this.columns = UploadTable.INSTANCE;
        upload.setCreate_time(System.currentTimeMillis());
        upload.setId(nextLocalId(columns));
        upload.setUserId(BaseApplication.instance.getUserId());
        return insert((Object) upload);
    }

    public boolean updateUpload(Upload upload) {
        this.columns = UploadTable.INSTANCE;
        upload.setModified_flag(1);
        upload.setUpdate_time(System.currentTimeMillis());
        return update(upload, "id=" + upload.getId());
    }

}
