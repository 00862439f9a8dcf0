/*
 * Shows a list of Comment objects as goods_comment_list_item rows with an avatar, a member name, a
 * formatted creation time and the content. Rows are recycled through a ViewHolder kept in the
 * view's tag. The avatar and the name each fall back to a default when the comment lacks them.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.Comment;
import com.renrorio.snly.utils.StringUtil;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comment> comments;

	public CommentListAdapter(Context context, List<Comment> commentList) {
		mContext = context;
		this.comments = commentList;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.goods_comment_list_item, null);
			v.content = (TextView) convertView.findViewById(R.id.textView_comment_content);
			v.time = (TextView) convertView.findViewById(R.id.textView_comment_time);
			v.userName = (TextView) convertView.findViewById(R.id.textView_comment_username);
			convertView.setTag(v);
			// The holder is already attached by setTag, so filling this field afterwards still
			// reaches the stored holder.
			v.comment_head_icon = (ImageView) convertView.findViewById(R.id.comment_head_icon);
			
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		if (comments.size() > 0) {
			String name = comments.get(position).getMember_name();
			String imageUrl = comments.get(position).getIcon();
			// The literal text "null" counts as a missing value here, so a null, empty or "null"
			// avatar shows the head_icon drawable.
			if (imageUrl != null && !"".equals(imageUrl)  && !"null".equals(imageUrl) ){
				FinalBitmap.create(mContext).display(v.comment_head_icon, imageUrl);
			}else{
				v.comment_head_icon.setImageResource(R.drawable.head_icon);
			}
			// The same rule applies to the name: an empty, null or "null" name shows the fixed
			// anonymous-user label instead.
			if(!"".equals(name)&&name!=null&&!"null".equals(name)){
				v.userName.setText(comments.get(position).getMember_name().toString());
			}else{
				v.userName.setText("匿名用户");
			}
			
			// The creation time goes through StringUtil.pareData before display rather than being
			// shown raw.
			v.time.setText(StringUtil.pareData(comments.get(position).getCreate_time()));
			v.content.setText(comments.get(position).getContent());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView userName;
		private TextView content;
		private TextView time;
		private ImageView comment_head_icon;
	}

}
