package com.fenmedor.rnd.newsmartpulse.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Member list adapter. members is what is displayed and is swapped by the filter. allMembers keeps the
 * list passed in, so an empty filter can restore it.
 */
public class InfoAdapter extends ArrayAdapter<Member> {
	public InfoAdapter(Context context, int textViewResourceId, List<Member> objects, int editFlag) {
		super(context, textViewResourceId, objects);
		// members and allMembers start as the same list object. Only filtering points members at a
		// different list.
		members = objects;
		mContext = context;
		allMembers = objects;
		this.editFlag = editFlag;
		rid = textViewResourceId;
		init();
	}
	/**
	 * mCurrSelected is -1 when nothing is selected.
	 */
	int rid, mCurrSelected = -1, editFlag;
	List<Member> members, allMembers;
	Context mContext;
	DBManager db;
	ValueFilter valueFilter;
	private HashMap mIdToPosition;

	private void init() {
		mIdToPosition = new HashMap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TempHolder holder;

		Log.i("infoAdapter", "position : " + position + ", members.size : " + members.size());
		if (row == null) {
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_list_layout, parent, false);

			holder = new InfoAdapter.TempHolder();

			holder.idView = (TextView) row.findViewById(R.id.tv_user_id);
			holder.nameView = (TextView) row.findViewById(R.id.tv_user_name);
			holder.genderView = (TextView) row.findViewById(R.id.tv_user_gender);
			holder.birthView = (TextView) row.findViewById(R.id.tv_user_birth);
			holder.deleteButton = (ImageButton) row.findViewById(R.id.btn_delete_user);
		} else {
			holder = (InfoAdapter.TempHolder) row.getTag();
		}

		// Concatenation makes a String, so a numeric id is never taken as a string resource id.
		holder.idView.setText(""+members.get(position).getId());
		holder.nameView.setText(members.get(position).getEmail());
		// Gender 0 is male and 1 is female. Any other value leaves the view's previous text.
		if(members.get(position).getGender() == 0){
			holder.genderView.setText(R.string.st_male);
		}
		else if(members.get(position).getGender() == 1){
			holder.genderView.setText(R.string.st_female);
		}
		holder.birthView.setText(""+members.get(position).getBirth());

		row.setTag(holder);

		// Background is set only on recycled rows; freshly inflated rows keep the layout's
		// background.
		if (convertView != null) {
			Member currItem = getItem(position);
			if (currItem.isItemSelected) {
				convertView.setBackgroundColor(Color.rgb(220, 220, 220));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		}

		// An odd editFlag shows the delete button. This method never hides it again.
		if(editFlag%2 == 1){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database row is deleted by member id first, then the item is removed from
				// the adapter and the list redrawn.
				db = DBManager.getInstance(mContext);
				db.deleteMember(members.get(position).getId());
				db.close();

				InfoAdapter.this.remove(members.get(position));
				InfoAdapter.this.notifyDataSetChanged();
			}
		});

		return row;
	}
	static class TempHolder {
		TextView idView;
		TextView nameView;
		TextView genderView;
		TextView birthView;
		ImageButton deleteButton;
	}
	/**
	 * The id is mapped to the count before the add, which is the new item's index. Example: with 3
	 * members, the new one maps to 3.
	 */
	public void add(Member object, long id) {
		mIdToPosition.put(id, getCount());
		super.add(object);
	}
	@Override
	public void remove(Member object) {
		// The selection is dropped while its index still points into the shown list.
		setSelectable(-1);
		super.remove(object);
		// super.remove acts on allMembers; a filtered members list holds its own copies of the rows, so
		// the member leaves that list too, and allMembers loses its copy by id.
		members.remove(object);
		for (int i = allMembers.size() - 1; i >= 0; i--)
			if (allMembers.get(i).getId() == object.getId()) allMembers.remove(i);
		// The map is keyed by the id passed to add(). This removes an entry only when that id
		// equals the member's getId().
		mIdToPosition.remove(object.getId());
	}
	/**
	 * At most one item carries isItemSelected. The previous one is cleared before the new one is
	 * set. Returns the selected item's id, or -1.
	 */
	public long setSelectable(int position) {
		if (mCurrSelected != -1) {
			getItem(mCurrSelected).isItemSelected = false;
		}
		if (position != -1) {
			getItem(position).isItemSelected = true;
		}
		mCurrSelected = position;
		notifyDataSetChanged();
		return getSelectedId();
	}
	@Override
	public boolean hasStableIds() {
		// The ids are list indexes (see getItemId), so they change when the list does.
		return false;
	}
	public long getSelectedId() {
		long result = -1;

		if (mCurrSelected == -1) {
			result = -1;
		} else {
			Log.i("infoAdapter", "mCurrSelected : " + mCurrSelected);
			result = getItemId(mCurrSelected);
		}
		return result;
	}
	@Override
	public int getCount() {
		return members.size();
	}
	@Override
	public Member getItem(int position) {
		return members.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the item's first index in the current members list. It equals the position
		// unless an equal member appears earlier, and it changes after filtering or removal.
		return members.indexOf(getItem(position));
	}

	@Override
	public Filter getFilter() {
		// Created once and reused for every filter call.
		if (valueFilter == null) {

			valueFilter = new ValueFilter();
		}

		return valueFilter;
	}

	private class ValueFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				List<Member> filterList = new ArrayList<Member>();
				List<Member> members;
				db = DBManager.getInstance(getContext());
				 members = db.selectUserName(constraint.toString());
				db.close();

				results.count = members.size();
				results.values = members;
			} else {
				results.count = allMembers.size();
				results.values = allMembers;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// Runs on the UI thread. The cast requires an ArrayList, so the list passed to the
			// constructor must be an ArrayList; an empty constraint publishes it here. The selection
			// is an index into the list being replaced, so it is dropped first.
			setSelectable(-1);
			members = (ArrayList<Member>) results.values;
			Log.i("infoAdapter", "member.toString : " + members.size());
			notifyDataSetChanged();
		}
	}
}
