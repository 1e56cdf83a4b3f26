/*
 * Serves as the base for edit screens with cancel, done and tag menu items, reloading the entity
 * through loadEntity on every resume. The tag item opens TaggingActivity, first with the tags
 * stored for ownerId and ownerType, and afterwards with the list that TaggingActivity returned
 * into onActivityResult. Done calls the subclass's prepareSave, then syncs the returned tags
 * against the stored ones through a lazily created TaggingProvider.
 */
package com.beltarel.base.ui;

import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.ui.tagging.TaggingActivity;
import com.beltarel.base.util.device.AppExitUtil;

import java.util.ArrayList;

public abstract class BaseEditeActivity extends BaseFlurryActivity {

	protected int ownerId;
	protected int ownerType;

	/**
	 * entityTags holds the stored tags read on the first tag tap, newTags the list TaggingActivity
	 * returns, and typeTags the values for ownerType.
	 */
	private ArrayList entityTags = null;
	private ArrayList newTags = null;
	private ArrayList typeTags = null;
	private TaggingProvider tagProvider = null;
	public TaggingProvider getTagProvider() {
		if (tagProvider == null)
			tagProvider = new TaggingProvider(this);
		return tagProvider;
	}

	/**
	 * Stays true until a tagging result arrives; after that the tag screen reopens with newTags
	 * instead of the stored tags.
	 */
	private boolean tagsUntouched = true;

	protected abstract void prepareSave();

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from TaggingActivity.
		loadEntity();

	}

	protected abstract void loadEntity();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.contact_edit, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_cancel:
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_done:
			prepareSave();
			saveTags();
			break;
		case R.id.menu_tag:
			if (tagsUntouched) {
				typeTags = getTagProvider().listTagValuesByType(
						ownerType);
				entityTags = getTagProvider().listTagValues(ownerId,
						ownerType);
				TaggingActivity.start(this, entityTags, typeTags);
			} else
				TaggingActivity.start(this, newTags, typeTags);

		default:

		}
		return super.onOptionsItemSelected(item);
	}

	private void saveTags() {
		// Nothing is synced unless a tagging result came back, and an empty result still syncs an
		// empty list against entityTags.
		if (newTags != null)
			getTagProvider().syncTags(
					newTags, entityTags, ownerId, ownerType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		AppExitUtil.getInstance().addActivity(this);
		if (requestCode == 218
				&& resultCode == RESULT_OK) {
			newTags = intent
					.getStringArrayListExtra("tags_result");
			tagsUntouched = false;
			if (newTags == null)
				newTags = new ArrayList();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
