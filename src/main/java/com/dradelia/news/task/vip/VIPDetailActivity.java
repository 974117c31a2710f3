/*
 * Shows the signed-in user's avatar, nickname, membership state and a two-column grid of
 * membership products. onCreate closes the page when there is no login, records the session, wires
 * the views and adapter and creates the repository. onStart checks the login again, reloads the
 * profile if the session changed, asks the repository and AmountInfoService for fresh data and
 * draws the current state. New data reaches the screen through the broadcasts registered in
 * addFilters. The adapter's holders read screenWidth to size each cell.
 */
package com.dradelia.news.task.vip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.AmountInfoService;
import com.dradelia.publicservice.UserInfoService;
import com.dradelia.tech.widget.CustomDialog;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.widget.RichImageView;

/**
 * 展示会员相关信息，以及会员商品信息
 */
public class VIPDetailActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitleLayout titleLayout;

	// 用户的信息
	private RichImageView avatarView;
	private TextView accountNameText;
	private View vipFlagView;
	private LinearLayout vipLayout;
	private TextView vipStateText;
	private TextView renewalTipText;
	private ImageView helpView;
	private RecyclerView recyclerView;

	/**
	 * Session seen at the last profile load; onStart compares it with the current session to
	 * decide whether the avatar and nickname must be loaded again, for example after the account
	 * changes.
	 */
	private String sessionId;

	private VIPProductRepository productRepository;
	private VIPProductAdapter productAdapter;
	/**
	 * Public so ProductViewHolder can read it when it sizes a grid cell.
	 */
	public int screenWidth;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_detail);

		// With no login there is nothing to show, so the page closes, and the return skips all
		// view setup.
		if (!AccountInfoService.isLogin()) {
			finish();
			return;
		}
		sessionId = AccountInfoService.getSession();

		titleLayout = (CustomTitleLayout) findViewById(R.id.title_layout);
		titleLayout.setTitle(WeekUtils.getFormattedString(R.string.mine_vip));
		titleLayout.setLeftBtn(R.drawable.icon_back);

		// 初始化账号基本信息
		avatarView = (RichImageView) findViewById(R.id.iv_avatar);
		accountNameText = (TextView) findViewById(R.id.tv_account_name);
		vipLayout = (LinearLayout) findViewById(R.id.vip_layout);
		vipStateText = (TextView) findViewById(R.id.tv_vip_state);
		renewalTipText = (TextView) findViewById(R.id.tv_renewal_tip);
		helpView = (ImageView) findViewById(R.id.iv_help);
		vipFlagView = findViewById(R.id.iv_vip_flag);

		avatarView.setCircleImageEnable(true);

		vipLayout.setOnClickListener(this);
		helpView.setOnClickListener(this);
		titleLayout.setOnClickListener(this);

		// 初始化会员商品列表
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Two columns; the width of each cell is set in ProductViewHolder from screenWidth.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		productAdapter = new VIPProductAdapter(this);
		recyclerView.setAdapter(productAdapter);

		// 初始化账号基本信息
		ImageAgent.load(UserInfoService.getAvatarUrl())
				.setPlaceholderDrawable(WeekUtils.getDrawableById(R.drawable.icon_mine))
				.setImageView(avatarView)
				.fetch();
		accountNameText.setText(UserInfoService.getNickname());

		productRepository = new VIPProductRepository();
		screenWidth = getScreenWidth();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Checked again here because the user may have logged out while this page was in the
		// background.
		if (!AccountInfoService.isLogin()) {
			finish();
			return;
		}

		// The profile views are reloaded only when the session differs from the one recorded, so
		// returning to the page with the same account does not fetch the avatar again.
		if (!WeekUtils.equals(sessionId, AccountInfoService.getSession())) {
			sessionId = AccountInfoService.getSession();
			// 初始化账号基本信息
			ImageAgent.load(UserInfoService.getAvatarUrl())
					.setPlaceholderDrawable(WeekUtils.getDrawableById(R.drawable.icon_mine))
					.setImageView(avatarView)
					.fetch();
			accountNameText.setText(UserInfoService.getNickname());
		}

		// refresh only sends a request; its products arrive later through the REFRESH_ACTION
		// broadcast handled in addFilters.
		productRepository.refresh();
		AmountInfoService.updateAmountInfo();
		// Draws the state from the amount info known now; the AMOUNT_INFO_UPDATED broadcast draws
		// it again when newer data arrives.
		updateVipState();
	}

	private void refreshProducts() {
		// A null or empty list leaves the grid unchanged, so a failed or empty refresh keeps the
		// products already shown.
		if (productRepository.getProducts() != null && productRepository.getProducts().size() > 0) {
			productAdapter.setProducts(productRepository.getProducts());
		}
	}

	/**
	 * 更新vip状态显示
	 */
	private void updateVipState() {
		// Type 2 shows the expired text, type 1 shows the expiry time as yyyy-MM-dd followed by 到期
		// and shows the renewal tip, and type 0 shows the not-open text. Any other value clears
		// the text. Every branch other than type 1 uses the off flag and hides the tip.
		if (AmountInfoService.getVipType() == 2) {
			vipStateText.setText(WeekUtils.getFormattedString(R.string.expired));
			vipFlagView.setBackgroundResource(R.drawable.mine_vip_off);
			renewalTipText.setVisibility(View.GONE);
		} else if (AmountInfoService.getVipType() == 1) {
			vipStateText.setText(DateTimeTools.parse(AmountInfoService.getVipExpiredTimeMillis(), "yyyy-MM-dd")+"  到期");
			vipFlagView.setBackgroundResource(R.drawable.mine_vip_on);
			renewalTipText.setVisibility(View.VISIBLE);
		} else if (AmountInfoService.getVipType() == 0) {
			vipStateText.setText(WeekUtils.getFormattedString(R.string.not_open));
			vipFlagView.setBackgroundResource(R.drawable.mine_vip_off);
			renewalTipText.setVisibility(View.GONE);
		} else {
			vipStateText.setText("");
			vipFlagView.setBackgroundResource(R.drawable.mine_vip_off);
			renewalTipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; clicks on views whose id matches no case do
		// nothing.
		switch (v.getId()) {
			case R.drawable.icon_back:
				finish();
				break;
			case R.id.iv_help:
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setContentText(WeekUtils.getFormattedString(R.string.vip_dialog_content));
				dialog.setLeftBtnText(WeekUtils.getFormattedString(R.string.i_know));
				dialog.show();
				break;
			case R.id.vip_layout:
				String url = "https://wap.vipclub.example/nfop/member/index.htm";
				WeekUtils.openUri(url);
				break;
		}
	}

	@Override
	protected void addFilters() {
		// The repository sends this after every result, whether it succeeded or failed.
		addFilter(VIPProductRepository.REFRESH_ACTION, new BaseBroadcastFilter() {
			@Override
			public boolean onReceiver(@NonNull Bundle extras) {
				refreshProducts();
				return true;
			}
		});

		// A new amount can change the VIP type, which decides both the state block and the price
		// shown on each card, so both are redrawn.
		addFilter("com.sydator.tech.AMOUNT_INFO_UPDATED", new BaseBroadcastFilter() {
			@Override
			public boolean onReceiver(@NonNull Bundle extras) {
				updateVipState();
				refreshProducts();
				return true;
			}
		});

		// Reloads the avatar and nickname when user info changes, whatever the session.
		addFilter("com.sydator.tech.USER_INFO_UPDATED", new BaseBroadcastFilter() {
			@Override
			public boolean onReceiver(@NonNull Bundle extras) {
				ImageAgent.load(UserInfoService.getAvatarUrl())
						.setPlaceholderDrawable(WeekUtils.getDrawableById(R.drawable.icon_mine))
						.setImageView(avatarView)
						.fetch();
				accountNameText.setText(UserInfoService.getNickname());
				return true;
			}
		});
	}

	/**
	 * Returns the width of the default display in pixels.
	 */
	private int getScreenWidth() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
