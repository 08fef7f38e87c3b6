/*
 * Shows a list of five system permissions, each with its granted state, and opens this app's
 * system settings page when a row is tapped. configWidgetHook installs the layout. onCreate sets
 * up the list and a hidden tap target. onResume rebuilds the adapter so each status is re-read.
 * Rapid taps on that target open an input dialog that can persist a logging flag, while the
 * container flag, JS value and status bar methods forward to HippyPageHelper.
 */
package com.tencent.fennovex.widget_impl.widget.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kutils.SharedPrefHelper;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogFactory;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import container.HippyPageHelper;
import container.PageHost;

import res.IdRes;
import res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;

import permission.PermissionChecker;

import permissionconfig.PermissionRegistry;

import util.DensityUtil;

import login.LoginState;

@Route(path = "/systemPermission/main")
public class SystemPermissionActivity extends BaseActivity {

  private RecyclerView recyclerView;

  /**
   * These two fields persist between calls to handleRapidClick so it can tell a quick burst of
   * taps from slower ones.
   */
  private int clickCount = 0;
  private long lastClickTime = 0;

  /**
   * Only when the typed text equals the login state's debug code is androidLogSwitch stored as
   * true; the toast asks for a restart, so nothing else changes now. The cast requires the dialog
   * to be an AlertDialogCustom2.
   */
  private void enableDebugLogging(Dialog dialog, View view) {
    String inputText = ((AlertDialogCustom2) dialog).getInputEditText().getText().toString();
    if (LoginState.getInstance().getDebugCode().equals(inputText)) {
      SharedPrefHelper.put(this, "androidLogSwitch", true);
      Toast.makeText(this, "Debug日志已开启，请重启生效", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * A tap within 600 ms of the previous one adds one to the counter, and any slower tap resets it
   * to zero. The first tap always resets, because lastClickTime starts at 0, so the dialog first
   * appears on the sixth quick tap (counts 0 to 5). The counter is not cleared after the dialog is
   * shown, so every further quick tap shows another dialog.
   */
  private void handleRapidClick(View v) {
    if (System.currentTimeMillis() - lastClickTime < 600)
      clickCount++;
    else
      clickCount = 0;
    lastClickTime = System.currentTimeMillis();
    if (clickCount >= 5) {
      // 显示密码输入框
      AlertDialogCustom2.ButtonInfo buttonInfo = new AlertDialogCustom2.ButtonInfo();
      buttonInfo.text = "";
      buttonInfo.listener = (dialog, v2) -> {
        enableDebugLogging(dialog, v2);
      };
      AlertDialogFactory.create(this, "", null, buttonInfo).show();
    }
  }

  @Override
  public void configWidgetHook(WidgetConfig widgetConfig) {
    super.configWidgetHook(widgetConfig);
    // onCreate looks up views right after super.onCreate, so the layout must already be installed
    // by this hook at that point.
    setContentView(LayoutIds.activityPermission);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recyclerView = findViewById(IdRes.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    findViewById(IdRes.debugTrigger).setOnClickListener(v -> handleRapidClick(v));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The list and a new adapter are built on every resume, so statuses are checked again after
    // the user comes back from the settings screen.
    List<Pair<String, String>> permissionItems = buildPermissionItems(this);
    recyclerView.setAdapter(new RecyclerView.Adapter() {
      @NonNull
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPermission, null);
        // The row is inflated with a null parent, so its height is fixed here at 52 dp, converted
        // to pixels.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp(52.0F)));
        return new PermissionViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Pair<String, String> item = permissionItems.get(position);
        PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
        viewHolder.nameView.setText(item.getSecond() + "");
        // The notification entry is checked with areNotificationsEnabled. Every other entry passes
        // its first value, the permission key, to PermissionChecker.
        if (item.getFirst().equals("notification")) {
          boolean granted = NotificationManagerCompat.from(holder.itemView.getContext()).areNotificationsEnabled();
          ((PermissionViewHolder) holder).statusView.setText(granted ? "" : "");
        } else {
          boolean granted = PermissionChecker.isGranted(viewHolder.nameView.getContext(), item.getFirst());
          viewHolder.statusView.setText(granted ? "" : "");
        }
      }

      @Override
      public int getItemCount() {
        return permissionItems.size();
      }
    });
  }

  /**
   * 系统权限组
   */
  private List<Pair<String, String>> buildPermissionItems(Context context) {
    // The order here is the row order. Each pair holds the key that onBindViewHolder checks first,
    // then the label shown in nameView.
    return new ArrayList<Pair<String, String>>() {
      {
        PermissionRegistry.Items items = PermissionRegistry.items;
        add(items.getNotificationPermission());
        add(items.getCameraPermission());
        add(items.getStoragePermission());
        add(items.getLocationPermission());
        add(items.getMicrophonePermission());
      }
    };
  }

  private class PermissionViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView statusView;

    public PermissionViewHolder(ViewGroup parent) {
      super(parent);
      nameView = parent.findViewById(IdRes.nameView);
      statusView = parent.findViewById(IdRes.statusView);
      // A tap on any row opens the same app details page for this package, not a request for that
      // one permission. startActivity comes from the enclosing activity because this holder is an
      // inner class.
      parent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
          intent.setData(Uri.parse("package:" + v.getContext().getPackageName()));
          startActivity(intent);
        }
      });
    }
  }

  @Override
  public Object getContainerFlag(String key) {
    return HippyPageHelper.getFlag(this, key);
  }

  @Override
  public Object getContainerFlag(String key, Object defValue) {
    return HippyPageHelper.getFlagOrDefault(this, key, defValue);
  }

  @Override
  public JSONObject getJsValueObject() {
    return HippyPageHelper.getJsValue(this);
  }

  @Override
  public PageHost.PageStatusBarAnimator getPageStatusBarAnimator() {
    return HippyPageHelper.getStatusBarAnimator(this);
  }

  @Override
  public void onUserInteraction() {
    // SilentCallMonitor is told about each interaction before the default handling runs.
    SilentCallMonitor.onUserInteraction();
    super.onUserInteraction();
  }

  @Override
  public void setContainerFlag(String key, Object value) {
    HippyPageHelper.setFlag(this, key, value);
  }
}
