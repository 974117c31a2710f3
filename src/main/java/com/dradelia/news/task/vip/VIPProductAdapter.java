/*
 * RecyclerView adapter for the membership product cards. It keeps its own copy of the product
 * list, which setProducts replaces as a whole. Each card reads the current VIP type when it binds
 * and again when it is clicked. Type 1 shows the struck-through price and the VIP price; any other
 * type shows only the normal price. Tapping pay opens the "pay" route with a bundle describing the
 * chosen product.
 */
package com.dradelia.news.task.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.AmountInfoService;

import java.util.ArrayList;

public class VIPProductAdapter extends RecyclerView.Adapter {

	/**
	 * Holds its own copy, so clearing the repository's list does not empty the grid before the
	 * next setProducts.
	 */
	private ArrayList<VipProduct> products = new ArrayList<>();
	private Context context;

	public VIPProductAdapter(Context context) {
		this.context = context;
	}

	public void setProducts(ArrayList<VipProduct> products) {
		// A null or empty list is ignored and the current items stay.
		if (products == null || products.size() == 0) {
			return;
		}

		this.products.clear();
		this.products.addAll(products);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createProductViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from createProductViewHolder, so the cast holds.
		bindProductViewHolder((ProductViewHolder) holder, position);
	}

	public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
		final View view = DradeLiaApplication.getLayoutInflater().inflate(R.layout.item_vip_product, parent, false);
		return new ProductViewHolder(view);
	}

	public void bindProductViewHolder(final ProductViewHolder matchViewHolder,
									   final int matchPosition) {
		matchViewHolder.bind(products.get(matchPosition));
	}

	@Override
	public int getItemCount() {
		return products.size();
	}

	class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView productNameText;
		private TextView vipPriceText;
		private TextView priceText;
		private TextView payButton;

		private VipProduct product;

		public ProductViewHolder(View itemView) {
			super(itemView);
			productNameText = (TextView) itemView.findViewById(R.id.tv_product_name);
			vipPriceText = (TextView) itemView.findViewById(R.id.tv_vip_price);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);
			payButton = (TextView) itemView.findViewById(R.id.tv_pay);

			payButton.setOnClickListener(this);

			// Two cells share the screen width minus 60 dip of spacing. For example, with a width
			// of 1080 px and getPixelByDip(60) equal to 180, each cell is (1080 - 180) / 2 = 450
			// px wide.
			if (context instanceof VIPDetailActivity) {
				itemView.getLayoutParams().width =
						(((VIPDetailActivity) context).screenWidth - WeekUtils.getPixelByDip(60)) / 2;
			}
		}

		@SuppressLint("SetTextI18n")
		public void bind(VipProduct product) {
			this.product = product;

			productNameText.setText(this.product.getProductName());

			// Type 1 shows the normal price with a strike-through plus the VIP price, and the
			// button text is renewal.
			if (AmountInfoService.getVipType() == 1) { // 续费
				priceText.setText(this.product.getPrice() + WeekUtils.getFormattedString(R.string.coins));
				priceText.setVisibility(View.VISIBLE);
				priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				vipPriceText.setText(String.valueOf(this.product.getVipPrice()));
				payButton.setText(WeekUtils.getFormattedString(R.string.renewal));
			} else { // 开通vip
				// Hidden because holders are reused; a holder last bound under type 1 would
				// otherwise still show the struck price.
				priceText.setVisibility(View.GONE);

				vipPriceText.setText(String.valueOf(this.product.getPrice()));
				payButton.setText(WeekUtils.getFormattedString(R.string.open));
			}
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The amount charged matches the price the card shows: the VIP price for type 1 and
			// the normal price otherwise. The type is read again at click time.
			if (AmountInfoService.getVipType() == 1) {
				bundle.putString("amount", String.valueOf(product.getVipPrice()));
			} else {
				bundle.putString("amount", String.valueOf(product.getPrice()));
			}
			bundle.putString("productId", product.getProductId());
			bundle.putInt("productType", product.getProductType());
			bundle.putString("matchName", product.getMatchName());
			WeekUtils.openUri("pay", bundle);
		}
	}
}
