package xd.lormerio.app.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.SubjectShareTask;
import xd.lormerio.app.utils.XueToast;

/**
 * 分享给好友的列表: the friend rows of SortAdapter, each with a share button that sends the
 * question, paper or video (resourceType 1, 2 or 3) to that friend through SubjectShareTask.
 */
public class SortShareAdapter extends SortAdapter {
	private int paper_id;
	private int subject_id;
	private int resourceType;

	public SortShareAdapter(Context mContext, List<FriendEntry> list, int paper_id, int subject_id,
			int resourceType) {
		super(mContext, list);
		this.paper_id = paper_id;
		this.subject_id = subject_id;
		this.resourceType = resourceType;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		final FriendEntry mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_share_friend, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.TV_sort_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.TV_sort_name);
			viewHolder.ivHead = (ImageView) view.findViewById(R.id.IV_sort_head);
			viewHolder.tvShare = (TextView) view.findViewById(R.id.TV_sort_share);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		bindLetterAndName(viewHolder, position, mContent);
		viewHolder.tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(mContent);
			}
		});
		return view;
	}

	private void share(FriendEntry friend) {
		SubjectShareTask shareTask = new SubjectShareTask(mContext, new SubjectShareTask.ShareListener() {
			@Override
			public void sucess(String response) {
				XueToast.showToast(mContext, "分享成功");
			}

			@Override
			public void faile(String error) {
				XueToast.showToast(mContext, "分享失败");
			}
		});
		shareTask.start(friend.getID() + "", paper_id + "", subject_id + "", resourceType);
	}
}
