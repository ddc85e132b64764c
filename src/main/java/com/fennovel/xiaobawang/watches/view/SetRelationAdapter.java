/*
 * Shows a grid of relationship choices, each a label with an icon read from the app's assets, and
 * tracks which one is selected. The set of nine entries is picked once, at construction, from the
 * Controller's mode flags and the device locale. getView fills each cell and highlights the cell
 * at the selected position. setSelectedOne moves that highlight and triggers a redraw, and
 * getSelectedOne returns the entry currently highlighted.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.RelationShip;
import com.fennovel.xiaobawang.watches.manager.Controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SetRelationAdapter extends BaseAdapter{

	private final LayoutInflater inflater;
	/**
	 * Filled only by initData, which runs from the constructor, so getCount, getItem and getView
	 * can assume it is non-null.
	 */
	private RelationShip[] res;
	private Context context;
	/**
	 * Index into res of the highlighted cell. It starts at 0, so the first entry is selected until
	 * setSelectedOne is called. It is not range-checked, so a value outside 0..res.length-1 makes
	 * getSelectedOne throw ArrayIndexOutOfBoundsException.
	 */
	private int selectedPosition = 0;
	
	public SetRelationAdapter(Context context) {
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		initData();
	}

	/**
	 * The branches are tested in order: old main mode wins over pet mode, and the locale is
	 * consulted only when neither flag is set. Each branch builds nine entries whose last icon is
	 * relationship_9.png.
	 */
	private void initData() {

		Controller ctrl = Controller.getInstance();
		if (ctrl.isOldMainMode()) {
			res = new RelationShip[]{
					new RelationShip(context.getString(R.string.relation_Son), "relationship_1.png"),
					new RelationShip(context.getString(R.string.relation_Daughter_in_law), "relationship_2.png"),
					new RelationShip(context.getString(R.string.relation_Daughter), "relationship_13.png"),
					new RelationShip(context.getString(R.string.relation_Son_in_law), "relationship_7.png"),
					new RelationShip(context.getString(R.string.relation_Grandson), "relationship_15.png"),
					new RelationShip(context.getString(R.string.relation_Granddaughter), "relationship_16.png"),
					new RelationShip(context.getString(R.string.relation_Nephew), "relationship_17.png"),
					new RelationShip(context.getString(R.string.relation_Niece), "relationship_8.png"),
					new RelationShip(context.getString(R.string.relation_family), "relationship_9.png"),
			};
		}
		else if (ctrl.isPet_product_enable()){
			res = new RelationShip[]{
					new RelationShip(context.getString(R.string.pet_relation_1), "relationship_brother.png"),
					new RelationShip(context.getString(R.string.pet_relation_2), "relationship_sister.png"),
					new RelationShip(context.getString(R.string.pet_relation_3), "relationship_17.png"),
					new RelationShip(context.getString(R.string.pet_relation_4), "relationship_13.png"),
					new RelationShip(context.getString(R.string.pet_relation_5), "relationship_3.png"),
					new RelationShip(context.getString(R.string.pet_relation_6), "relationship_4.png"),
					new RelationShip(context.getString(R.string.pet_relation_7), "relationship_1.png"),
					new RelationShip(context.getString(R.string.pet_relation_8), "relationship_2.png"),
					new RelationShip(context.getString(R.string.relation_family), "relationship_9.png"),
			};
		}
		else if (Locale.SIMPLIFIED_CHINESE.equals(context.getResources().getConfiguration().locale)) {
			// Locale.equals compares language, country and variant, so only an exact zh_CN
			// configuration lands here; plain zh or zh_TW falls through to the resource-based
			// list. The labels here are literal strings rather than resource ids.
			res = new RelationShip[] { 
					new RelationShip("爸爸", "relationship_1.png"),
					new RelationShip("妈妈", "relationship_2.png"), 
					new RelationShip("爷爷", "relationship_3.png"),
					new RelationShip("奶奶", "relationship_4.png"),
					new RelationShip("外公", "relationship_5.png"),
					new RelationShip("外婆", "relationship_6.png"), 
					new RelationShip("叔叔", "relationship_7.png"),
					new RelationShip("阿姨", "relationship_8.png"),
					new RelationShip("家人", "relationship_9.png"),
			};
		} else {
			res = new RelationShip[] { 
					new RelationShip(context.getString(R.string.relation_dad), "relationship_1.png"),
					new RelationShip(context.getString(R.string.relation_mom), "relationship_2.png"), 
					new RelationShip(context.getString(R.string.relation_grandpa), "relationship_3.png"),
					new RelationShip(context.getString(R.string.relation_grandma), "relationship_4.png"),
					new RelationShip(context.getString(R.string.relation_brother), "relationship_brother.png"),
					new RelationShip(context.getString(R.string.relation_sister), "relationship_sister.png"),
					new RelationShip(context.getString(R.string.relation_uncle), "relationship_7.png"),
					new RelationShip(context.getString(R.string.relation_aunt), "relationship_8.png"),
					new RelationShip(context.getString(R.string.relation_family), "relationship_9.png"),
			};			
		}
		
	}
	@Override
	public int getCount() {
		
		return res.length;
	}

	@Override
	public Object getItem(int position) {

		return res[position];
	}

	@Override
	public long getItemId(int position) {

		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Recycled rows already carry a ViewHolder in their tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.relation_gridview_item, null);
			vh = new ViewHolder();
			vh.header_iv = (ImageView) convertView.findViewById(R.id.header_iv);
			vh.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			vh.root = convertView.findViewById(R.id.root);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The icon is reopened and decoded into a new Bitmap every time a row is bound, and
		// try-with-resources closes the stream. The label is set inside the same try, so if the
		// asset cannot be opened, both the image and the text keep whatever the recycled row last
		// showed.
		try (InputStream is = context.getAssets().open(res[position].picPath)) {
			Bitmap bmp = BitmapFactory.decodeStream(is);
			vh.header_iv.setImageBitmap(bmp	);
			vh.name_tv.setText(res[position].name);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The background is set on every bind in both cases, because a recycled row may still
		// carry the highlight from a different position.
		if (position == selectedPosition){
			vh.root.setBackgroundResource(R.drawable.grid_view_item_bg_selected);
		}else {
			vh.root.setBackgroundResource(R.drawable.grid_view_item_bg_normal);
		}
		
		return convertView;
	}
	static class ViewHolder{
		public ImageView header_iv;
		public TextView name_tv;
		public View root;
	}
	
	public RelationShip getSelectedOne(){
		return res[selectedPosition];
	}

	/**
	 * Redrawing through notifyDataSetChanged lets getView clear the old highlight and paint the
	 * new one in a single pass.
	 */
	public void setSelectedOne(int position){
		selectedPosition = position;
		notifyDataSetChanged();//发一个消息，通知数据改变了，你要重新更新一下显示
	}

}
