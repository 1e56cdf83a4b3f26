/*
 * Turns a list of ActivityItemEntity objects into the rows of an activity feed. Rows for which
 * isEnabled is false become plain title rows showing the item's time; every other type inflates
 * its own layout and fills a title span built by TextUtil from the acting user's name and the
 * related record. Callers hand over the list with setItems and read rows back with getEntity,
 * because getItem and getItemId carry no data. For call logs, completed tasks, notes and
 * attachments, the related record is looked up through ContactProvider2 the first time the row is
 * drawn and stored back on the item. Later redraws reuse that stored record.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ActivityItemEntity;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.Note;
import com.beltarel.base.entity.Task;
import com.beltarel.base.entity.logic.DealStageChanged;
import com.beltarel.base.entity.logic.LeadStatuChanged;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.widget.LinkifiedTextView;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.List;

/**
 * ActivityFeed列表的适配器
 */
public class ActivityFeedAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements getEntity casts to ActivityItemEntity; while it is null getCount
	 * reports 0 rows.
	 */
	private List items;
	private Context context;

	public ActivityFeedAdapter(Context context, LayoutInflater inflater)
	{
		this.inflater = inflater;
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy and triggers no refresh, so the caller
	 * must notify the list view after changing items.
	 */
	public void setItems(List mItems)
	{
		this.items = mItems;
	}

	@Override
	public int getCount()
	{
		if (items == null)
		{
			return 0;
		}
		
		return items.size();
	}

	/**
	 * Returns null here, and getItemId returns 0 for every row; code that needs the row data calls
	 * getEntity with the position instead.
	 */
	@Override
	public Object getItem(int pos)
	{
		return null;
	}

	/**
	 * Unchecked cast and index: items must be set, pos must be in range and every element must be
	 * an ActivityItemEntity, or this throws.
	 */
	public ActivityItemEntity getEntity(int pos)
	{
		return (ActivityItemEntity) items.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	@Override
	public boolean isEnabled(int pos)
	{
		ActivityItemEntity entity = getEntity(pos);
		// type 30 is a date title row
		if (entity.getType() == 30)
			return false;
		else
			return true;

	}

	/**
	 * The convertView is ignored except for unknown types, so each call inflates a fresh layout
	 * and no state leaks from a recycled row, at the cost of one inflation per bind.
	 */
	@Override
	public View getView(int pos, View view, ViewGroup viewgroup)
	{

		View resultView = null;
		if (!isEnabled(pos))
		{
			// Title rows return without reaching the shared date step at the end, because
			// dashboard_title is filled directly with the time.
			resultView = inflater.inflate(R.layout.dashboard_title, null);
			ActivityItemEntity entity = getEntity(pos);

			TextView tv = (TextView) resultView
					.findViewById(R.id.dash_board_title);
			tv.setText(entity.getTime());
		}
		else
		{
			ActivityItemEntity entity = getEntity(pos);
			TextView tv = null;
			LinkifiedTextView ltv = null;
			switch (entity.getType())
			{
			case 10:
				resultView = inflater.inflate(
						R.layout.item_feed_contact_created, null);
				ContactPerson cp = (ContactPerson) entity.getEntity();
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.body);
				// For cases 10 to 12 the author name is looked up in EntityCache by
				// entity.getPosition(); the later cases pass the record's own user id instead.
				SpannableStringBuilder ssb = TextUtil.buildPersonSpan(context,
						EntityCache.getUserName(entity.getPosition(), context),
						cp, entity.isFromLead(), entity.getLabel());
				// An item converted from a lead gets a localized suffix after one space:
				// convert_from when the device language is Chinese, from_converted_lead otherwise.
				if (entity.isFromLead())
				{
					if (AndroidUtils.isChinese(context))
					{
						ssb.append(" "+context.getString(R.string.convert_from));
					}
					else
					{
						ssb.append(" "+context
								.getString(R.string.from_converted_lead));
					}
				}
				ltv.setSpannableString(ssb);

				break;
			case 11:
				resultView = inflater.inflate(
						R.layout.item_feed_company_created, null);
				ContactCompany cc = (ContactCompany) entity.getEntity();
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.body);
				SpannableStringBuilder ssb1 = TextUtil.buildCompanySpan(
						context, EntityCache.getUserName(entity.getPosition(),
								context), cc, entity.isFromLead(),
						entity.getLabel());
				if (entity.isFromLead())
				{
					if (AndroidUtils.isChinese(context))
					{
						ssb1.append(" "+context.getString(R.string.convert_from));
					}
					else
					{
						ssb1.append(" "+context
								.getString(R.string.from_converted_lead));
					}
				}
				ltv.setSpannableString(ssb1);

				break;
			case 12:
				resultView = inflater.inflate(R.layout.item_feed_deal_created,
						null);
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				Deal deal = (Deal) entity.getEntity();

				SpannableStringBuilder ssb2 = TextUtil.buildDealSpan(context,
						EntityCache.getUserName(entity.getPosition(), context),
						deal, entity.isFromLead(), entity.getLabel());
				// Unlike the contact and company rows, a deal row uses from_converted_lead_zh for
				// the Chinese suffix.
				if (entity.isFromLead())
				{
					if (AndroidUtils.isChinese(context))
					{
						ssb2.append(" "+context
								.getString(R.string.from_converted_lead_zh));
					}
					else
					{
						ssb2.append(" "+context
								.getString(R.string.from_converted_lead));
					}
				}
				ltv.setSpannableString(ssb2);

				break;
			case 13:
				resultView = inflater
						.inflate(R.layout.item_feed_lead_created, null);
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				Lead lead = (Lead) entity.getEntity();
				ltv.setSpannableString(TextUtil.buildLeadSpan(context,
						EntityCache.getUserName(lead.getUserId(), context),
						lead, entity.getLabel()));
				break;

			case 20:
				resultView = inflater.inflate(
						R.layout.item_feed_lead_status_changed, null);
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				LeadStatuChanged leadSC = (LeadStatuChanged) entity.getEntity();
				ltv.setSpannableString(TextUtil.buildStageMoveSpan(context,
						EntityCache.getUserName(leadSC.getUserId(), context),
						entity.getAssociateName(), leadSC.getToStatu(),
						leadSC.getLeadId()));
				break;
			case 23:
				// Layout choice traced: incoming 0 with an empty summary gives call_made, incoming
				// 1 with an empty summary gives call_received, and incoming 1 with text gives
				// received_with_summary. Every remaining case, such as incoming 0 with text or
				// incoming 2 with an empty summary, falls to made_with_summary.
				CallLog log = (CallLog) entity.getEntity();
				if (log.getIsInComing() == 0
						&& TextUtil.isEmptyOrNull(log.getSummary()))
				{
					resultView = inflater.inflate(
							R.layout.item_feed_call_made, null);
				}
				else if (log.getIsInComing() == 1
						&& TextUtil.isEmptyOrNull(log.getSummary()))
				{
					resultView = inflater.inflate(
							R.layout.item_feed_call_received, null);
				}
				else if (log.getIsInComing() == 1)
				{
					resultView = inflater.inflate(
							R.layout.item_feed_call_received_with_summary, null);
					tv = (TextView) resultView.findViewById(R.id.body);
					tv.setText(log.getSummary());
				}
				else
				{
					resultView = inflater.inflate(R.layout.item_feed_call_made_with_summary, null);
					tv = (TextView) resultView.findViewById(R.id.body);
					tv.setText(log.getSummary());
				}
				// The lookup runs once per item, only when calledId is non-zero and nothing is
				// cached yet. With calledId 0 the span is built from whatever related entity and
				// name the item already holds, possibly null.
				if (log.getCalledId() != 0 && entity.getRelatedEntity() == null)
				{
					entity.setRelatedEntity(ContactProvider2.instance
							.findEntityById(log.getCalledType(),
									log.getCalledId()));
					entity.setAssociateName(ContactProvider2.instance
							.getNameByType(entity.getRelatedEntity(),
									log.getCalledType()));
				}
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				ltv.setSpannableString(
						TextUtil.buildEntitySpan(context,
								EntityCache.getUserName(log.getUserId(),
										context), entity.getAssociateName(),
								log.getCalledType(), entity.getRelatedEntity()));
				break;
			case 15:
				resultView = inflater.inflate(
						R.layout.item_feed_task_completed, null);
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				Task task = (Task) entity.getEntity();

				// Same first-draw caching as for calls, guarded by a non-zero taskable type
				// instead of an id.
				if (task.getTaskableType() != 0
						&& entity.getRelatedEntity() == null)
				{
					entity.setRelatedEntity(ContactProvider2.instance.findEntityById(task.getTaskableType(),
							task.getTaskableId()));
					entity.setAssociateName(ContactProvider2.instance
							.getNameByType(entity.getRelatedEntity(),
									task.getTaskableType()));
				}
				// The title joins the user name, a space and the completed_task_floating text with
				// the cached related entity; the body then shows the task content struck through.
				SpannableStringBuilder ssb3 = TextUtil.buildAboutSpan(context,
						EntityCache.getUserName(task.getUserId(), context) + " "+context.getString(R.string.completed_task_floating),
						task.getTaskableType(), entity.getAssociateName(),
						entity.getRelatedEntity());
						
				ltv.setSpannableString(ssb3);
				((TextView) resultView.findViewById(R.id.body))
						.setText(TextUtil.strikethroughText(task.getContent()));
				break;
			case 22:
				resultView = inflater.inflate(
						R.layout.item_feed_note_created, null);
				Note note = (Note) entity.getEntity();

				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);

				// Notes have no non-zero guard, so any uncached note triggers a lookup with its
				// noteable type and id.
				if (entity.getRelatedEntity() == null)
				{

					entity.setRelatedEntity(ContactProvider2.instance.findEntityById(note.getNoteableType(),
							note.getNoteableId()));
					entity.setAssociateName(ContactProvider2.instance
							.getNameByType(entity.getRelatedEntity(),
									note.getNoteableType()));
				}

				ltv.setSpannableString(
						TextUtil.buildEntitySpanById(context,
								EntityCache
										.getUserName(note.getUserId(), context),
								note.getNoteableType(),
								entity.getAssociateName(),
								entity.getRelatedEntity()));

				((TextView) resultView.findViewById(R.id.body))
						.setText(note.getContent());

				break;
			case 21:
				resultView = inflater.inflate(
						R.layout.item_feed_deal_stage_changed, null);
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				DealStageChanged dealSC = (DealStageChanged) entity.getEntity();

				ltv.setSpannableString(TextUtil.buildStageMoveSpanFlagged(
						context,
						EntityCache.getUserName(dealSC.getUserId(), context),
						entity.getAssociateName(), dealSC.getToStage(),
						dealSC.getDealId(), dealSC.getToId() == 8,dealSC.getToId() == 10));
				break;
			case 24:
				resultView = inflater.inflate(
						R.layout.item_feed_document_added, null);
				Attachment a = (Attachment) entity.getEntity();
				ltv = (LinkifiedTextView) resultView.findViewById(R.id.title);
				// Only the related entity is cached here; its display name is recomputed by
				// getNameByType on every bind and passed next to the item's own associate name.
				if (entity.getRelatedEntity() == null)
				{
					entity.setRelatedEntity(ContactProvider2.instance.findEntityById(
							a.getAttachableType(), a.getAttachableId()));
				}
				ltv.setSpannableString(TextUtil.buildStageSpan(context,
						EntityCache.getUserName(a.getUserId(), context),
						entity.getAssociateName(),
						ContactProvider2.instance.getNameByType(
								entity.getRelatedEntity(),
								a.getAttachableType()), a.getAttachableType(),
						entity.getRelatedEntity()));
				break;
			case 31:
				// This layout gets no content beyond the date that the shared step below writes.
				resultView = inflater.inflate(R.layout.item_feed_account_added,
						null);
				break;
			default:
				// Unknown types reuse the incoming convertView unchanged, and the date step below
				// then writes into it.
				resultView = view;
				break;
			}
			// Runs for every non-title row, so each layout inflated above must contain a TextView
			// with id date.
			tv = (TextView) resultView.findViewById(R.id.date);
			tv.setText(entity.getTime());
		}
		return resultView;
	}

}
