/*
 * Binds market ad items to list rows. A row shows either a full-width banner image or an icon with
 * name, description and install label, chosen by whether the item has a banner URL. Row views are
 * reused through a ViewHolder kept in the view's tag. Images load through BitmapCache into
 * BitmapTarget, which checks the ImageView tag so a reused row does not show a stale image. Every
 * row click goes to ItemClickListener.
 */
package com.bj.soft.hreader.market;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj.soft.hreader.bitmap.BitmapCache;

import java.util.List;

/**
 * Market 广告项适配器
 * 
 */
public final class MarketAdapter extends BaseAdapter {

	/**
	 * Elements are cast to QReaderMarketItem in getView; a null list gives a count of zero.
	 */
	private List items;
	/**
	 * Package-visible so the row click listeners and download callback can use it for toasts,
	 * dialogs and installs.
	 */
	Activity activity;
	private LayoutInflater inflater;

	public MarketAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view is inflated and searched for its children; a recycled one already
		// carries its holder in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			int resourceIdentifier = com.alipay.a.a.a.a(activity.getApplicationContext(), "layout",
					"hpay_adv_list_item");
			convertView = this.inflater.inflate(resourceIdentifier, null);
			holder.layout = (LinearLayout) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_item_ll"));
			holder.icon = (ImageView) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_iv"));
			holder.nameView = (TextView) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_name_tv"));
			holder.descView = (TextView) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_desc_tv"));
			holder.installButton = (TextView) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_install_tv"));

			holder.banner = (ImageView) convertView.findViewById(com.alipay.a.a.a.a(
					activity.getApplicationContext(), "id", "hpay_adv_item_banner_iv"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QReaderMarketItem item = (QReaderMarketItem) items.get(position);
		String bannerUrl = item.bannerUrl;
		if (TextUtils.isEmpty(bannerUrl)) {
			// Both visibilities are set in each branch because a recycled row may last have shown
			// the other layout.
			holder.layout.setVisibility(View.VISIBLE);
			holder.banner.setVisibility(View.GONE);

			holder.nameView.setText(item.appShortCutName);
			holder.descView.setText(item.description);
			holder.installButton.setText("安 装");
			String coverUrl = item.coverUrl;
			if (TextUtils.isEmpty(coverUrl)) {
				// The icon URL is the fallback when the item has no cover URL, matching
				// MarketUtils.getAdvBookInfo.
				coverUrl = item.iconUrl;
			}
			// The tag must be set before the load so BitmapTarget can drop a result meant for an
			// earlier item; the default drawable shows until a load succeeds.
			holder.icon.setTag(coverUrl);
			int defaultID = com.alipay.a.a.a.a(activity, "drawable", "hpay_bg");
			holder.icon.setImageResource(defaultID);
			final String coverFilePath = MarketUtils.getCoverPath(coverUrl);
			try {
				if (!TextUtils.isEmpty(coverFilePath)) {
					BitmapCache.loadBitmap(this.activity, coverFilePath, coverUrl, new BitmapTarget(holder.icon));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.layout.setVisibility(View.GONE);
			holder.banner.setVisibility(View.VISIBLE);

			final String coverFilePath = MarketUtils.getCoverPath(bannerUrl);
			holder.banner.setTag(bannerUrl);
			try {
				if (!TextUtils.isEmpty(coverFilePath)) {
					BitmapCache.loadBitmap(this.activity, coverFilePath, bannerUrl,
							new BitmapTarget(holder.banner));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new listener is attached on every bind so a reused row always acts on its current
		// item.
		convertView.setOnClickListener(new ItemClickListener(this, item));
		return convertView;
	}
}
