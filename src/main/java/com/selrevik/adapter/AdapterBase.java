/*
 * Base adapter that keeps its own copy of a list of items and answers the list-view queries
 * (count, item, id, view type, enabled) from it, leaving getView to subclasses. Construction
 * stores the context, builds the LayoutInflater from it, then installs the starting items. Each
 * mutator changes the list and then calls notifyDataSetChanged so the attached view redraws.
 */
package com.selrevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter基类，模板化使用不同Bean和ViewHolder的Adapter
 * 本类不负责ViewHolder的创建，子类应该通过实现{@link #getView(int, View, ViewGroup)}方法来完成ViewHolder的创建
 * @param <T> 列表数据
 */
public abstract class AdapterBase<T> extends BaseAdapter{
	
	/**
	 * Never null once the constructor has run, because setItems swaps a null argument for an empty
	 * list.
	 */
	private List<T> items;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public AdapterBase(Context context) {
		// Passing null makes the adapter start with an empty list, not a null one.
		this(context,null);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 列表数据
	 */
	public AdapterBase(Context context,List<T> items) {
		// setContext must come before initInflater, because initInflater reads the field
		// this.context and ignores its own argument.
		setContext(context);
		initInflater(this.context);
		setItems(items);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public T getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * 返回的 ID 仅仅是 position，具体效果实现还需实现类具体实现
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when items are removed or inserted, which
		// matches hasStableIds returning false.
		return position;
	}
	
	/**
	 * 一般而言，这个函数一直都返回false。
	 * 当一个列表项对应后台数据集的对象有一个独一无二的ID，返回true。
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * 一般而言，这个函数一直都返回true。
	 * 除非在一个非常特别的情况下列表中的一些项并不对应后台的业务数据。
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * 一般而言，这个函数一直都返回true。
	 * 除非在一个非常特别的情况下列表中的一些项并不对应后台的业务数据。
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * 总是返回一样的常量值
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	/**
	 * 如果getItemViewType()总是返回0，那么这个函数应该返回1
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	/**
	 * 返回列表是否为空
	 */
	@Override
	public boolean isEmpty() {
		return getCount()==0;
	}
	
	/**
	 * 下拉列表项布局重用Layout
	 * 默认使用和{@link #getView(int, View, ViewGroup)}一样的Layout
	 * @param position 位置
	 * @param convertView 被重用的Layout
	 * @param parent 列表试图
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows reuse the same views as the main list, so a spinner shows the same layout
		// as its field.
		return getView(position, convertView, parent);
	}
	
	/**
	 * 更新数据集
	 * @param items 数据集
	 */
	public void setItems(List<T> items) {
		// The list passed in is copied, so later changes to the caller's list do not reach the
		// adapter without another setItems call.
		if (items != null) {
			this.items = new ArrayList<T>(items);
		} else {
			this.items = new ArrayList<T>();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 在当前数据集末端添加数据集
	 */
	public void addItems(List<T> items) {
		// A null argument adds nothing, but notifyDataSetChanged still runs.
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取当前数据集
	 */
	public List<T> getItems() {
		// Returns the adapter's own list, not a copy; changing it directly skips
		// notifyDataSetChanged, so the view is not told to redraw.
		return this.items;
	}
	
	/**
	 * 清除数据集合
	 */
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 指定下标删除数据集合
	 */
	public void removeItem(int position){
		// Uses remove(int), which removes by index and throws IndexOutOfBoundsException for a
		// position outside 0..getCount()-1.
		this.items.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置Context
	 */
	protected void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取Context
	 */
	protected Context getContext() {
		return this.context;
	}
	
	/**
	 * 实例化Inflater,子类覆盖此方法实现对inflater的实例化过程
	 */
	protected void initInflater(Context context){
		// Builds the inflater from the stored field, so an override that reads the parameter
		// instead gets the same context only because the constructor passes this.context.
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * 获取Inflater 
	 */
	protected LayoutInflater getInflater() {
		return inflater;
	}
}
