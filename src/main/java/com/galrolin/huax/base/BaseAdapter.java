package com.galrolin.huax.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T. A subclass names the row layout in getItemResource and fills the
 * row in getItemView, finding its views through the row's ViewHolder.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	protected List<T> mData;

	public BaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public BaseAdapter(Context context, List<T> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list; the caller notifies the change.
	 */
	public void addAllData(List<T> data) {
		mData.addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// inflated into the list, so that the row layout's own size holds
			convertView = LayoutInflater.from(mContext).inflate(getItemResource(position), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	/**
	 * 行布局的id
	 */
	public abstract int getItemResource(int position);

	/**
	 * 填充一行，返回该行的View
	 */
	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	/**
	 * Finds a row's views by id once and keeps them.
	 */
	public class ViewHolder {
		private SparseArray<View> views = new SparseArray<View>();
		private View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
