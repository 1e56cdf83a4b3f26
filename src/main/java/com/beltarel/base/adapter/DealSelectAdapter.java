/*
 * Lists Deal items for picking, either in single-select mode or in multi-select mode started with
 * an id string parsed by TextUtil.parseIntList. In multi-select mode isSelectable toggles the
 * tapped deal's id in selectedIds and redraws, and getView shows a checkbox ticked for selected
 * ids. Callers read the result through the count, the joined ids and the joined names.
 */
package com.beltarel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.util.TextUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Deal选择列表的适配器
 */
public class DealSelectAdapter extends EntityListAdapter
{
	//Store all the selected Deals' Id
	private Set selectedIds = null;
	/**
	 * Set to true only by the constructor that takes an id string.
	 */
	private boolean multiSelect = false;
	public int getSelectedCount() {
		return selectedIds.size();
	}
	
	public String getSelectedIdsString() {
		
		return TextUtil.joinIntegerSet(selectedIds);
	}
	
	/**
	 * Walks items in list order and appends each selected deal's name and a comma. E.g. A (id 1),
	 * B (id 2) and C (id 3) with {1, 3} selected build "A,C,", which is then passed to
	 * trimTrailingComma.
	 */
	public String getSelectedNamesString() {
		if(items==null||items.size()<=0) return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			Deal d = (Deal) it.next();
			if(selectedIds.contains(d.getId()))
				sb.append(d.getName()).append(",");
			
		}
		return TextUtil.trimTrailingComma(sb);

	}
	
	/**
	 * Each int is boxed to an Integer, so duplicate ids collapse into one entry; the set is
	 * created on first use.
	 */
	private void addSelectedIds(int[] selectedIds){
		
		if (this.selectedIds == null) this.selectedIds = new HashSet();
		for (int i = 0; i < selectedIds.length; i++)
		{
			this.selectedIds.add(selectedIds[i]);
		}
	}
	
	public DealSelectAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}
	
	public DealSelectAdapter(LayoutInflater inflater,String selectedIdsString){
		this.inflater = inflater;
		
		multiSelect = true;
		
		//parse the ids
		addSelectedIds(TextUtil.parseIntList(selectedIdsString));
		
	}

	/**
	 * Has a side effect: in multi-select mode it creates the set if needed, toggles the deal's id
	 * and redraws. With {3} selected, tapping id 3 empties the set and tapping id 5 gives {3, 5}.
	 * Because selectedIds is a Set, remove boxes the id and removes by value rather than by index.
	 */
	@Override
	public boolean isSelectable(int pos)
	{
		if(this.selectedIds==null)
			selectedIds = new HashSet();
		if(multiSelect){
			
			int selectedId = ((Deal) items.get(pos)).getId();
			if(selectedIds.contains(selectedId))
				selectedIds.remove(selectedId);
			else
				selectedIds.add(selectedId);
			
			notifyDataSetChanged();
			return true;
		}
		else
			return false;
	}

	/**
	 * The last position is the blank trailing row, and deals with id 0 are header rows.
	 */
	@Override
	public boolean isEnabled(int pos)
	{
		if (pos == getCount() - 1)
			return false;
		Deal deal = (Deal) items.get(pos);
		if (deal.getId() == 0)
			return false;
		else
			return true;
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
			Deal deal = (Deal) items.get(pos);
			if (!isEnabled(pos))
			{// 纯文本类型的View
				resultView = inflater.inflate(R.layout.expand_list_farther,
						null);
				if (pos == 0)
					resultView.setPadding(15, 15, 0, 3);
				
				StringBuilder sb = new StringBuilder();
				// Header text is the deal name, a space, its value, then the main_left_menu_deals
				// string.
				sb.append(deal.getName()).append(" ").append(deal.getValue()).append(inflater.getContext().getString(R.string.main_left_menu_deals));
				((TextView) resultView).setText(sb.toString());
				
			}
			else
			{
				resultView = inflater.inflate(R.layout.item_child_deal, null);
				TextView account = (TextView) resultView
						.findViewById(R.id.item_deal_account);
				TextView dealName = (TextView) resultView
						.findViewById(R.id.item_deal_name);
				TextView scope = (TextView) resultView
						.findViewById(R.id.item_deal_scope);
				ImageView hot = (ImageView) resultView
						.findViewById(R.id.item_deal_hotIndicator);

				account.setText(deal.getContactName());
				dealName.setText(deal.getName());
				scope.setText(new StringBuilder().append(inflater.getContext().getString(R.string.currency)).append(deal.getValue()).toString());
								
				if (deal.isHot())
					hot.setVisibility(View.VISIBLE);
				else
					hot.setVisibility(View.INVISIBLE);
				
				// The checkbox is shown only in multi-select mode; in single-select mode it keeps
				// the layout's default state.
				if(multiSelect){
					CheckedTextView cb=(CheckedTextView) resultView.findViewById(R.id.deal_checkbox);
					cb.setVisibility(View.VISIBLE);
					if(selectedIds.contains(deal.getId()))
						cb.setChecked(true);
					else
						cb.setChecked(false);
				}
				

			}
		}
		return resultView;
	}
}
