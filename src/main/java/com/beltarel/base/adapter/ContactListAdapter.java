/*
 * Lists ContactItemEntity rows in three kinds: a blank trailing view, text headers for entities
 * with id 0, and item_contact rows showing name, a person or company icon, and, for persons, an
 * associated company name. Every bind inflates a fresh view.
 */
package com.beltarel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.util.TextUtil;

public class ContactListAdapter extends EntityListAdapter
{

	public ContactListAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	/**
	 * The last position is the blank trailing row, and entities with id 0 are section headers.
	 */
	@Override
	public boolean isEnabled(int pos)
	{
		if (pos == getCount() - 1)
			return false;
		ContactItemEntity entity = (ContactItemEntity) items.get(pos);
		if (entity.getId() == 0)
			return false;
		else
			return true;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup)
	{
		TextView tv = null;
		View resultView;
		if (pos == getCount() - 1)
		{
			resultView = new View(inflater.getContext());
		}
		else
		{
			ContactItemEntity cie = (ContactItemEntity) items.get(pos);
			if (!isEnabled(pos))
			{

				tv = (TextView) inflater.inflate(R.layout.expand_list_farther,
						null);
				// Only the first header row gets the extra top padding.
				if (pos == 0)
					tv.setPadding(15, 15, 0, 3);
				tv.setText(cie.getFullName());
				resultView = tv;
			}
			else
			{
				View contactView = inflater.inflate(R.layout.item_contact, null);
				tv = (TextView) contactView.findViewById(R.id.item_contact_name);
				ImageView itemTypeIndicator = (ImageView) contactView
						.findViewById(R.id.item_contact_type_indicator);
				
				tv.setText(cie.getFullName());
				// The company line is shown only for persons with a non-empty company name;
				// otherwise it keeps the layout's own visibility. This works because each row is
				// freshly inflated.
				if(cie.isPerson()&&!TextUtil.isEmptyOrNull(cie.getAssociateCompanyName())){
					TextView associateCompanyNameTextView= (TextView) contactView
					.findViewById(R.id.item_contact_company_name);
					associateCompanyNameTextView.setText(cie.getAssociateCompanyName());
					associateCompanyNameTextView.setVisibility(View.VISIBLE);
				}
				
				if (cie.isPerson())
				{
					itemTypeIndicator.setImageResource(R.drawable.ic_list_indicator_contact);
				}
				else
				{
					itemTypeIndicator.setImageResource(R.drawable.ic_list_indicator_company);
				}
				
				resultView = contactView;

			}
		}
		return resultView;
	}
}
