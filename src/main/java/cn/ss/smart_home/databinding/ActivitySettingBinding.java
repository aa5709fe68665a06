/*
 * View binding for the settings layout, exposing its LinearLayout root and thirteen child views.
 * These are four text inputs for the API host, MQTT host, serial port and tenant id, their title
 * labels, a serial port find control with its own title, a back container, a save label and a
 * toggle label. bind resolves the children one after another and either builds the binding or
 * throws with the first missing id.
 */
package cn.ss.smart_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.ss.smart_home.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each input below is typed EditText, so the layout's matching views must be EditText or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final EditText etApiHost;

  @NonNull
  public final EditText etMqttHost;

  @NonNull
  public final EditText etSerialPort;

  @NonNull
  public final EditText etTenantId;

  /**
   * Bound as a LinearLayout though named with a tv prefix, like the tv_back binding in the
   * password layout.
   */
  @NonNull
  public final LinearLayout tvBack;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSerialPortFind;

  @NonNull
  public final TextView tvTitleApiHost;

  @NonNull
  public final TextView tvTitleMqttHost;

  @NonNull
  public final TextView tvTitleSerialPort;

  @NonNull
  public final TextView tvTitleSerialPortFind;

  @NonNull
  public final TextView tvTitleTenantId;

  @NonNull
  public final TextView tvToggleBar;

  /**
   * Private, so instances come only from bind, which passes in only views it has found non-null.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull EditText etApiHost,
      @NonNull EditText etMqttHost, @NonNull EditText etSerialPort, @NonNull EditText etTenantId,
      @NonNull LinearLayout tvBack, @NonNull TextView tvSave, @NonNull TextView tvSerialPortFind,
      @NonNull TextView tvTitleApiHost, @NonNull TextView tvTitleMqttHost,
      @NonNull TextView tvTitleSerialPort, @NonNull TextView tvTitleSerialPortFind,
      @NonNull TextView tvTitleTenantId, @NonNull TextView tvToggleBar) {
    this.rootView = rootView;
    this.etApiHost = etApiHost;
    this.etMqttHost = etMqttHost;
    this.etSerialPort = etSerialPort;
    this.etTenantId = etTenantId;
    this.tvBack = tvBack;
    this.tvSave = tvSave;
    this.tvSerialPortFind = tvSerialPortFind;
    this.tvTitleApiHost = tvTitleApiHost;
    this.tvTitleMqttHost = tvTitleMqttHost;
    this.tvTitleSerialPort = tvTitleSerialPort;
    this.tvTitleSerialPortFind = tvTitleSerialPortFind;
    this.tvTitleTenantId = tvTitleTenantId;
    this.tvToggleBar = tvToggleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent provides layout params. With attachToParent true the root
    // is added manually, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups run in the order of the constructor's parameters; id is reassigned
    // before each one, so a break leaves it naming the failed view.
    missingId: {
      id = R.id.et_api_host;
      EditText etApiHost = rootView.findViewById(id);
      if (etApiHost == null) {
        break missingId;
      }

      id = R.id.et_mqtt_host;
      EditText etMqttHost = rootView.findViewById(id);
      if (etMqttHost == null) {
        break missingId;
      }

      id = R.id.et_serial_port;
      EditText etSerialPort = rootView.findViewById(id);
      if (etSerialPort == null) {
        break missingId;
      }

      // This id is spelled et_tenantId, in camel case unlike its neighbours, and must match the
      // layout's id exactly.
      id = R.id.et_tenantId;
      EditText etTenantId = rootView.findViewById(id);
      if (etTenantId == null) {
        break missingId;
      }

      id = R.id.tv_back;
      LinearLayout tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_serial_port_find;
      TextView tvSerialPortFind = rootView.findViewById(id);
      if (tvSerialPortFind == null) {
        break missingId;
      }

      id = R.id.tv_title_api_host;
      TextView tvTitleApiHost = rootView.findViewById(id);
      if (tvTitleApiHost == null) {
        break missingId;
      }

      id = R.id.tv_title_mqtt_host;
      TextView tvTitleMqttHost = rootView.findViewById(id);
      if (tvTitleMqttHost == null) {
        break missingId;
      }

      id = R.id.tv_title_serial_port;
      TextView tvTitleSerialPort = rootView.findViewById(id);
      if (tvTitleSerialPort == null) {
        break missingId;
      }

      id = R.id.tv_title_serial_port_find;
      TextView tvTitleSerialPortFind = rootView.findViewById(id);
      if (tvTitleSerialPortFind == null) {
        break missingId;
      }

      id = R.id.tv_title_tenantId;
      TextView tvTitleTenantId = rootView.findViewById(id);
      if (tvTitleTenantId == null) {
        break missingId;
      }

      id = R.id.tv_toggle_bar;
      TextView tvToggleBar = rootView.findViewById(id);
      if (tvToggleBar == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, etApiHost, etMqttHost, etSerialPort,
          etTenantId, tvBack, tvSave, tvSerialPortFind, tvTitleApiHost, tvTitleMqttHost,
          tvTitleSerialPort, tvTitleSerialPortFind, tvTitleTenantId, tvToggleBar);
    }
    // Example: if only tv_save is absent, the first five lookups pass and the sixth breaks with id
    // set to R.id.tv_save. The message then ends with that id's full resource name in
    // package:type/entry form, such as cn.ss.smart_home:id/tv_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
