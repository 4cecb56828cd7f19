/*
 * Binds a list of members to rows showing id, email, formatted birth date and gender text, with
 * ids equal to row positions. Rows are filled by addItem and emptied by removeRecord or
 * removeRecordAll. None of these call notifyDataSetChanged, so the caller must do that for a
 * ListView to redraw. With showDelete set, each row's delete button only shows a toast with its
 * position and birth value and changes no data.
 */
package com.fenmedor.rnd.newsmartpulse.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.util.ArrayList;

/**
 * Adapter over its own members list. showDelete chooses whether rows show the delete button.
 */
public class ListViewAdapter extends BaseAdapter {
	/**
	 * Backing list; every position used by getItem, getItemId and getView indexes it directly, so
	 * a position past its end throws.
	 */
	public ArrayList<Member> members = new ArrayList<Member>();
	RecordViewHolder recordViewHolder = new RecordViewHolder();
    Context mContext;
    /**
     * Overwritten by each getView call with the member of the row just bound.
     */
    public Member member;
	public static ArrayList<Member> dietList;
	public ListView listView;
	int selectPosition;
	private View.OnClickListener listener;
	public boolean showDelete;


	public ListViewAdapter(Context context, boolean showDelete) {
		mContext = context;
		this.showDelete = showDelete;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	public void setButtonListener(View.OnClickListener listener) {
		this.listener = listener;
	};

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after removeRecord(1) the member formerly at id 2 reports id
		// 1.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.user_list_layout, null);
			// each row needs its own holder, otherwise recycled rows point at the last inflated row's views
			recordViewHolder = new RecordViewHolder();
			recordViewHolder.mId = (TextView) row.findViewById(R.id.tv_user_id);
			recordViewHolder.mName = (TextView) row.findViewById(R.id.tv_user_name);
			recordViewHolder.mBirth = (TextView) row.findViewById(R.id.tv_user_birth);
			recordViewHolder.mGender = (TextView) row.findViewById(R.id.tv_user_gender);
			recordViewHolder.mDelete = (ImageButton) row.findViewById(R.id.btn_delete_user);
			row.setTag(recordViewHolder);
		} else {
			recordViewHolder = (RecordViewHolder) row.getTag();
		}


		// With showDelete set, the delete button is shown and reports the tap. Otherwise it is made
		// INVISIBLE, which keeps its space in the row.
		if (showDelete) {
			member = members.get(position);
			recordViewHolder.mId.setText("" + member.getId());
			recordViewHolder.mName.setText(member.getEmail());
			// Birth and gender are formatted through Utils for display, unlike the raw id and
			// email.
			recordViewHolder.mBirth.setText(Utils.yDate(member.getBirth()));
			recordViewHolder.mGender.setText(Utils.genderPicker(member.getGender()));
			recordViewHolder.mDelete.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row reports its current position,
			// not the one it was inflated for.
			recordViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "delete " + position + "!" + "  birth : " + members.get(position).getBirth(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			member = members.get(position);
			recordViewHolder.mId.setText("" + member.getId());
			recordViewHolder.mName.setText(member.getEmail());
			recordViewHolder.mBirth.setText(Utils.yDate(member.getBirth()));
			recordViewHolder.mGender.setText(Utils.genderPicker(member.getGender()));
			recordViewHolder.mDelete.setVisibility(View.INVISIBLE);
		}
		DBManager dbManager = DBManager.getInstance(mContext);
		dbManager.close();



		return row;
	}

	public void addItem(Member member) {
		members.add(member);
	}

	public void removeRecordAll() {
		members.clear();
	}

	public void removeRecord(int position) {
		Log.d("recordrecord", "position : "+position+" count : "+getCount());
		// Removes by index and shifts later rows down; with 3 members, removeRecord(0) logs count
		// 3 and then 2.
		members.remove(position);
		Log.d("recordrecord", "position2 : "+position+" count : "+getCount());
	}

	/**
	 * Views of one row, looked up once and kept in the row's tag.
	 */
	class RecordViewHolder
	{
		public TextView mId;
		public TextView mName;
		public TextView mBirth;
		public TextView mGender;
		public ImageButton mDelete;
	}
}
