/*
 * Shows a document list made of header rows, attachment rows and one blank trailing row, and
 * tracks multi-selection by list position in a map. Callers mark rows with setSelected and read
 * them back through getSelectedCount, getFirstSelectedPosition and getSelectedPositions.
 * downloadSelected starts a download for each selected attachment that has a file URL and raises a
 * flag. While that flag is up, selected rows show a spinning arrow until stopDownloading lowers
 * it. A row's download status area is hidden once its file exists at its local URI.
 */
package com.beltarel.base.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.ui.document.DocumentService;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.FileTypeUtil;
import com.beltarel.base.util.device.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文档列表适配器
 */
public class AttachmentListAdapter extends EntityListAdapter
{
	private Activity activity;
	private DocumentFragment fragment;
	private Animation arrowAnimation;
	/**
	 * Maps an Integer list position to a Boolean; false entries are kept, so an absent key and
	 * false both mean unselected.
	 */
	private Map selectedMap;
	private boolean downloading = false;
	private AttachmentListAdapter self;
	
	public AttachmentListAdapter(Activity mactivity, DocumentFragment fragment)
	{
		this.activity = mactivity;
		this.fragment = fragment;
		inflater = activity.getLayoutInflater();
		self = this;
		selectedMap = new HashMap();
		initAnimation();
	}

	/**
	 * The mark is keyed by position, so it applies to whatever attachment sits at that index when
	 * read.
	 */
	public void setSelected(int pos, boolean isChecked)
	{
		selectedMap.put(pos, isChecked);
	}
	
	public boolean isSelected(int position){
		return (selectedMap.get(position)==null)?false:(Boolean) selectedMap.get(position);
	}
	
	/**
	 * Counts only true values, e.g. {1:true, 2:false, 4:true} gives 2.
	 */
	public int getSelectedCount()
	{
		int count = 0;
		for (Iterator it = selectedMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if ((Boolean) entry.getValue())
			{
				count = count + 1;
			}

		}
		return count;
	}
	
	/**
	 * With nothing selected this returns Integer.MAX_VALUE, so callers must check the count before
	 * using the result as an index; {4:true, 2:true, 1:false} gives 2.
	 */
	public int getFirstSelectedPosition(){
		int minPos = Integer.MAX_VALUE;
		for (Iterator it = selectedMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if ((Boolean) entry.getValue())
			{
				if((Integer) entry.getKey()<minPos){
					minPos = (Integer) entry.getKey();
				}
			}

		}
		return minPos;
	}
	
	/**
	 * The order follows HashMap iteration, so positions are not guaranteed to come back sorted.
	 */
	public List getSelectedPositions()
	{
		List selectedAttachmentPositions = new ArrayList();
		for (Iterator it = selectedMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if ((Boolean) entry.getValue())
			{
				selectedAttachmentPositions.add((Integer) entry.getKey());
				ConsoleLogger.logString("dot", (Boolean) entry.getValue()+"\ufffd\ufffd\ufffd\ufffd"+(Integer) entry.getKey());
			}

		}
		return selectedAttachmentPositions;
	}
	
	/**
	 * The last position is the blank trailing row, and attachments with id 0 are header rows whose
	 * text comes from getTempDescString.
	 */
	@Override
	public boolean isEnabled(int pos)
	{
		if (pos == getCount() - 1)
			return false;
		Attachment attachment = (Attachment) items.get(pos);
		if (attachment.getId() == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * The flag is raised before the downloads start so getView shows arrows on selected rows, but
	 * nothing here triggers a redraw. Attachments without an upload or file URL are skipped; each
	 * download gets the URL and the local file URI as destination.
	 */
	public void downloadSelected(){
		downloading = true;
		
		List selectedPositions = getSelectedPositions();
		
		for (int i = 0; i < selectedPositions.size(); i++)
		{
			Attachment a = (Attachment) items.get((Integer)selectedPositions.get(i));
			if(a==null||a.getUpload()==null||a.getUpload().getFileUrl()==null){
				continue;
			}
			
			if(a.getUpload()==null||a.getUpload().getFileUrl()==null) continue;
			
			DocumentService.downloadDocument(activity, a.getUpload().getFileUrl(), a.getUpload().getFileUri());
		}
		
		
	}
	
	public void stopDownloading(){
		downloading = false;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup)
	{
		View resultView = null;
		if (pos == getCount() - 1)
		{
			resultView = new View(inflater.getContext());
		}
		else
		{
			if (!isEnabled(pos))
			{
				
				resultView = inflater.inflate(R.layout.expand_list_farther,
						null);
				// Only the first header row gets the extra top padding.
				if (pos == 0)
					resultView.setPadding(15, 15, 0, 3);
				((TextView) resultView).setText(((Attachment) items.get(pos)).getTempDescString());

			}
			else
			{
				Attachment attachment =  ((Attachment) items.get(pos));
				if (attachment != null && attachment.getUploadId()!=0 )
				{
					AttachmentViewHolder holder;
					// A recycled view is reused only when it carries a tag; rows built here store
					// their holder as the tag.
					if (view == null || view.getTag() == null)
					{
						holder = new AttachmentViewHolder(this);
						view = inflater.inflate(R.layout.item_document, null);
						holder.typeIcon = (ImageView) view
								.findViewById(R.id.document_type_icon);
						holder.nameView = (TextView) view.findViewById(R.id.file_name);
						holder.metadataView = (TextView) view
								.findViewById(R.id.file_metadata);
						holder.progressBar = (ProgressBar) view
								.findViewById(R.id.file_is_downloading_bar);
						holder.arrowView = (ImageView) view
								.findViewById(R.id.download_arrow);
						holder.statusLayout = (RelativeLayout) view
								.findViewById(R.id.download_status);
						view.setTag(holder);
					}
					else
						holder = (AttachmentViewHolder) view.getTag();
					
					// Both branches set a background so a recycled row does not keep another row's
					// highlight.
					if (selectedMap.get(pos) != null
							&& (Boolean) selectedMap.get(pos))
					{
						view
								.setBackgroundResource(R.drawable.multiselection_list_item_background_highlighted);
					}
					else
					{
						view
								.setBackgroundResource(R.drawable.multiselection_list_item_background);

					}

					if(FileUtils.exists(attachment.getUpload().getFileUri()))
					{
						holder.statusLayout.setVisibility(View.GONE);
					}
					else{
						holder.statusLayout.setVisibility(View.VISIBLE);
					}
					// The arrow animates only while downloading is true and this row is selected;
					// in every other case it is set to GONE.
					if (downloading
							&& selectedMap.get(pos) != null
							&&(Boolean) selectedMap.get(pos))
					{						
						holder.arrowView.setVisibility(View.VISIBLE);
						holder.arrowView.startAnimation(arrowAnimation);
					}
					else
					{
						holder.arrowView.setVisibility(View.GONE);
					}

					holder.nameView.setText(attachment.getUpload().getFileName());
					// The metadata line is the stored user name from AppPreferences followed by
					// the formatted file size in parentheses, so every row shows the same name.
					holder.metadataView
							.setText(AppPreferences.getUserName()
									+ "("
									+ AndroidUtils.formatFileSize(attachment.getUpload()
											.getFileSize()) + ")"
									);
					holder.typeIcon.setImageResource(FileTypeUtil
							.getIconForType(attachment.getUpload()
									.getFileType()));
					
					resultView = view;

				}
				else{
					// A null attachment or an upload id of 0 is drawn as an empty placeholder
					// view.
					resultView = new View(inflater.getContext());
				}
			}

		}
		return resultView;
	}

	/**
	 * Called from the constructor because getView starts arrowAnimation; the linear interpolator
	 * keeps the arrow turning at an even rate.
	 */
	private void initAnimation()
	{
		arrowAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.arrow_cycle);

		LinearInterpolator li = new LinearInterpolator();
		arrowAnimation.setInterpolator(li);

	}

}
