package com.beltarel.base.ui.tagging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.beltarel.base.R;
import com.beltarel.base.ui.tagging.widgit.TagLayout;
import com.beltarel.base.util.device.AppExitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the tags of a record, or the tags a list is filtered by. The picked tags show as bubbles
 * in a TagLayout (a click unpicks one); the list below holds the tags already used by the record
 * type (a click picks or unpicks one); a new tag is typed and added with the enter key or the
 * submit button. Save returns the picked tags as "tags_result" under request 218.
 */
public class TaggingActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	public static final int REQUEST_TAGS = 218;

	/**
	 * The picked tags, in the order they were picked.
	 */
	List selectedTags;
	TagListAdapter tagAdapter;
	boolean animating = false;
	EditText input;
	private TagLayout tagLayout;
	private ListView tagList;
	/**
	 * The tags already used by the record type; a typed tag that is new joins them.
	 */
	private List allTags;

	/**
	 * Opens the tagging screen for a record's tags.
	 */
	public static void start(Activity activity, ArrayList entityTags, ArrayList allTags) {
		activity.startActivityForResult(createIntent(activity, entityTags, allTags), REQUEST_TAGS);
	}

	/**
	 * Opens the tagging screen for a list's tag filter; the fragment gets the result.
	 */
	public static void startForResult(Fragment fragment, ArrayList selected, ArrayList allTags) {
		fragment.startActivityForResult(createIntent(fragment.getActivity(), selected, allTags), REQUEST_TAGS);
	}

	private static Intent createIntent(Activity activity, ArrayList selected, ArrayList allTags) {
		Intent intent = new Intent(activity, TaggingActivity.class);
		intent.putStringArrayListExtra("tags", selected);
		intent.putStringArrayListExtra("all_tags", allTags);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.activity_tagging);
		getSupportActionBar().setTitle(R.string.tagging_title);

		ArrayList selected = getIntent().getStringArrayListExtra("tags");
		ArrayList all = getIntent().getStringArrayListExtra("all_tags");
		selectedTags = new ArrayList();
		allTags = all != null ? new ArrayList(all) : new ArrayList();

		input = (EditText) findViewById(R.id.tag_input);
		tagLayout = (TagLayout) findViewById(R.id.tag_layout);
		tagList = (ListView) findViewById(R.id.tag_list);

		tagAdapter = new TagListAdapter(this, this, allTags);
		tagList.setAdapter(tagAdapter);
		tagList.setOnItemClickListener(this);

		tagLayout.setTagChangeListener(new TaggingTagListener(this));
		tagLayout.setOnTouchListener(new TaggingTouchListener(this));
		input.setOnKeyListener(new TaggingEnterKeyListener(this));
		findViewById(R.id.tag_submit).setOnClickListener(new TaggingSubmitClickListener(this));
		findViewById(R.id.tag_save).setOnClickListener(new TaggingPrimaryClickListener(this));
		findViewById(R.id.tag_cancel).setOnClickListener(new TaggingCancelClickListener(this));

		if (selected != null) {
			for (Object tag : selected) {
				selectTag((String) tag);
			}
		}
	}

	/**
	 * Picks the typed tag. An empty name is ignored; a tag already picked is refused with an error
	 * on the field. A new name joins the type's tags.
	 */
	void addTag() {
		String tag = input.getText().toString().trim();
		if (tag.length() == 0) {
			return;
		}
		if (selectedTags.contains(tag)) {
			input.setError(getString(R.string.tag_already_added));
			return;
		}
		input.setText("");
		if (!allTags.contains(tag)) {
			allTags.add(0, tag);
			tagAdapter.notifyDataSetChanged();
		}
		selectTag(tag);
		// The list fades back in; its rows are redrawn when the fade ends (TaggingAnimationListener).
		Animation fade = new AlphaAnimation(0.3f, 1f);
		fade.setDuration(200);
		fade.setAnimationListener(new TaggingAnimationListener(this));
		tagList.startAnimation(fade);
	}

	/**
	 * Picks the tag, or unpicks it when it is picked already.
	 */
	void selectTag(String tag) {
		if (selectedTags.contains(tag)) {
			selectedTags.remove(tag);
			tagLayout.removeTag(tag);
		} else {
			selectedTags.add(tag);
			tagLayout.addTag(tag);
		}
	}

	/**
	 * Returns the picked tags; a name still in the field is picked first.
	 */
	void saveTags() {
		if (input.getText().toString().trim().length() > 0 && !selectedTags.contains(input.getText().toString().trim())) {
			addTag();
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("tags_result", new ArrayList(selectedTags));
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (animating) {
			return;
		}
		String tag = (String) tagAdapter.getItem(position);
		selectTag(tag);
		tagAdapter.onTagChanged(tag);
	}
}
