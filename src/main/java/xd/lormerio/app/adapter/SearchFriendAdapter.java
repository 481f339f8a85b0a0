/*
 * Binds a list of FriendEntry search results to rows showing name, sex, grade and a Picasso-loaded
 * picture, and makes each row's add button start an AddFriendTask for that entry's ID. Rows are
 * recycled through a ViewHolder stored as the view tag, so inflation and view lookup happen only
 * when the ListView supplies no convertView. While a request runs a ProgressDialog is shown, and
 * both listener callbacks dismiss it.
 */
package xd.lormerio.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.AddFriendTask;
import xd.lormerio.app.utils.XueToast;

public class SearchFriendAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so getCount and getView reflect whatever the caller's list contains when
	 * the ListView asks.
	 */
	private List<FriendEntry> list;
	private LayoutInflater inflater;

	public SearchFriendAdapter(Context mContext, List<FriendEntry> list) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Final so the click listener below captures this position's entry; because the listener
		// is replaced on every bind, a recycled row never adds the friend it showed before.
		final FriendEntry sFriendEntry = this.list.get(position);

		if (null == convertView) {
			convertView = this.inflater.inflate(R.layout.item_search_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.IV_item_search_fri_head = (ImageView) convertView.findViewById(R.id.IV_item_search_fri_head);
			viewHolder.TV_item_search_fri_name = (TextView) convertView.findViewById(R.id.TV_item_search_fri_name);
			viewHolder.TV_item_search_fri_sex = (TextView) convertView.findViewById(R.id.TV_item_search_fri_sex);
			viewHolder.TV_item_search_fri_grade = (TextView) convertView.findViewById(R.id.TV_item_search_fri_grade);
			viewHolder.TV_item_search_fri_add = (TextView) convertView.findViewById(R.id.TV_item_search_fri_add);
			// Tagging the holder lets the else branch reach the same child views later without
			// repeating findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.TV_item_search_fri_name.setText(sFriendEntry.getRealName());
		viewHolder.TV_item_search_fri_sex.setText(sFriendEntry.getSex());
		viewHolder.TV_item_search_fri_grade.setText(sFriendEntry.getGradeName());

		// If the picture fails to load, the child drawable is shown in its place.
		Picasso.with(this.mContext)
				.load(sFriendEntry.getPicture())
				.error(R.drawable.child)
				.into(viewHolder.IV_item_search_fri_head);

		viewHolder.TV_item_search_fri_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressDialog = new ProgressDialog(SearchFriendAdapter.this.mContext);
				progressDialog.setMessage("正在加载中");
				progressDialog.show();
				AddFriendTask addFriendTask = new AddFriendTask(SearchFriendAdapter.this.mContext, new AddFriendTask.AddFriendListener() {

					@Override
					public void onSuccess(String msg) {
						// An empty success message shows no toast but the dialog is still
						// dismissed; on failure the error text is always toasted.
						if (!TextUtils.isEmpty(msg)) {
							XueToast.showToast(SearchFriendAdapter.this.mContext, msg);
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailer(String error) {
						progressDialog.dismiss();
						XueToast.showToast(SearchFriendAdapter.this.mContext, error);
					}
				});
				// The request is keyed only by the entry's ID; the outcome arrives through the
				// listener above.
				addFriendTask.start(sFriendEntry.getID());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView IV_item_search_fri_head;
		TextView TV_item_search_fri_name;
		TextView TV_item_search_fri_grade;
		TextView TV_item_search_fri_sex;
		TextView TV_item_search_fri_add;
	}
}
