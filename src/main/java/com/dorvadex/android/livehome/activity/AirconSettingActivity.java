/*
 * Drives the settings screen for one air conditioner. It reads the appliance's name, photo and
 * function list from the local database and binds the appliance service. It then mirrors the
 * shared static thermostat controller across two flippable pages of mode and wind buttons,
 * toggles, a temperature dial and a brightness bar. User actions call controller setters with a
 * true flag; refreshVisibility then hides rows whose capability level is 0, and refreshState
 * queues each reading on messageHandler as a Message keyed by its what code. Touches on six detail
 * rows are recorded in onTouch and opened as child screens in onSingleTapUp, whose answers come
 * back through onActivityResult by request code. onStart binds the service and onPause unbinds it,
 * dropping the controller unless a child screen is opening.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.wxapi.BaseApplication;
import com.dorvadex.android.livehome.util.FriendlyScrollView;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AirconSettingActivity extends Activity
  implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
  /**
   * Static, so the capture target outlives the camera round trip until onActivityResult case 204
   * reads it; a cancelled capture resets it to null and saves nothing.
   */
  static Uri cameraUri = null;
  /**
   * Static and shared by every instance of this screen. onPause (when no child screen is opening)
   * and onDestroy set it to null, and the methods here check it for null before sending or reading
   * anything.
   */
  static com.dorvadex.android.livehome.protocol.ThermostatController thermostat = null;
  private static boolean brightnessAdjusting = false;
  /**
   * Static; onClick and onCheckedChanged set it to 0 on entry and to 560 after they redraw the
   * screen, with 600 as the starting value.
   */
  static int refreshDelay = 600;
  /**
   * Last progress reported by a user drag on the brightness bar; onStopTrackingTouch snaps it to
   * one of five steps before sending it.
   */
  private int brightnessLevel;
  private ImageView[] pageDots;
  private String photoPath;
  /**
   * Read from saved state or the launching intent with -1 as default, and handed back unchanged in
   * the result that onBackPressed sets.
   */
  private int position;
  private ImageButton examineButton;
  private LinearLayout upDownWindLayout;
  private LinearLayout leftRightWindLayout;
  private LinearLayout openTimeWindLayout;
  private LinearLayout closeTimeWindLayout;
  private LinearLayout sleepModeWindLayout;
  private LinearLayout tempUnitShowLayout;
  private TextView tempUnitHint;
  private Resources resources;
  com.dorvadex.android.livehome.view.TemperatureDial temperatureDial = null;
  private View totalBg = null;
  private View showArc = null;
  private Intent navIntent = null;
  private ImageButton smallWindButton = null;
  private ImageButton middleWindButton = null;
  private ImageButton bigWindButton = null;
  private ImageButton autoWindButton = null;
  private ImageButton muteButton = null;
  TextView tempText = null;
  private TextView centigradeText = null;
  private CircleImageView photoImage = null;
  Dialog photoDialog = null;
  com.dorvadex.android.livehome.dialog.ChangeNameDialog changeNameDialog = null;
  private com.dorvadex.android.livehome.dialog.TipsConfirmDialog apSwitchDialog = null;
  com.dorvadex.android.livehome.dialog.TipsConfirmDialog exitDialog = null;
  com.dorvadex.android.livehome.dialog.TipsConfirmDialog clearStackDialog = null;
  private ViewFlipper viewFlipper = null;
  private FriendlyScrollView scrollView = null;
  ToggleButton savingToggle = null;
  ToggleButton efficientToggle = null;
  ToggleButton dualModeToggle = null;
  ToggleButton shareToggle = null;
  ToggleButton cleanSmokeToggle = null;
  ToggleButton electricHeatingToggle = null;
  ToggleButton indoorCleanToggle = null;
  ToggleButton outdoorCleanToggle = null;
  SeekBar brightnessSeekBar = null;
  ToggleButton powerToggle = null;
  private ImageButton coolButton = null;
  private ImageButton heatButton = null;
  private ImageButton dehumidifyButton = null;
  private ImageButton airButton = null;
  private ImageButton autoButton = null;
  ImageButton refreshButton = null;
  TextView powerText = null;
  private ImageButton spareButton = null;
  private ImageButton sleepArrow = null;
  private ImageButton openTimingArrow = null;
  private ImageButton closeTimingArrow = null;
  private ImageButton upDownArrow = null;
  private ImageButton leftRightArrow = null;
  private TextView spareText = null;
  private TextView sleepText = null;
  private TextView openTimeText = null;
  private TextView closeTimeText = null;
  private TextView upDownLabel = null;
  private TextView leftRightLabel = null;
  boolean serviceBound = false;
  SBoxDevicesService deviceService = null;
  TextView indoorTempText = null;
  TextView indoorTempValue = null;
  private TextView efficientText = null;
  LocalBinder applianceBinder = null;
  private ServiceConnection serviceConnection = null;
  app.weather.ConfigStore configStore = null;
  app.address.Address address = null;
  /**
   * Set in onStart when no child screen is opening and cleared in onPause when the thermostat is
   * dropped; while false, onProgressChanged shows an error toast and records nothing.
   */
  private boolean networkReady = false;
  AirconMessageHandler messageHandler = null;
  private com.dorvadex.android.livehome.dialog.LoadingDialog loadingDialog = null;
  String controlType = "";
  String applianceId = "";
  String applianceIp = "";
  /**
   * True from a row tap in onSingleTapUp until onActivityResult, onResume or a back press clears
   * it. While true, onPause keeps the shared thermostat and onStart skips its first-show work.
   */
  private boolean launchingChild = false;
  boolean examineDone = false;
  private boolean visible = false;
  private boolean unusedFlagB = false;
  private boolean refreshing = false;
  private TextView apModeText = null;
  ToggleButton apModeToggle = null;
  ToggleButton ledToggle = null;
  boolean ledOn = false;
  com.dorvadex.android.livehome.dialog.TipsConfirmDialog onlineTipsDialog = null;
  com.dorvadex.android.livehome.dialog.TipsConfirmDialog connectivityTipsDialog = null;
  boolean unusedFlagC = false;
  boolean unusedFlagD = false;
  int unusedCount = 0;
  /**
   * Last mode stored by setRunMode; the wind-speed checks in updateWindIcons and applyWindSpeed
   * read it, and each child screen receives it as the run_mode extra.
   */
  String runMode = "cool";
  private TextView bedroomText = null;
  String applianceName = "";
  String applianceAddress = "";
  com.dorvadex.android.livehome.data.SettingsStore settingsStore = null;
  private String serverHost = "";
  String gateway = null;
  private Uri savedPhotoUri = null;
  private View heatingView = null;
  /**
   * Number of flipper pages, and of dots taken from pointLayout's children in bindViews; onFling
   * indexes the two dots directly.
   */
  int pageCount = 2;
  LinearLayout pointLayout = null;
  /**
   * Either 0 or 1; onFling switches it with each page flip and lights the matching dot.
   */
  private int currentPage = 0;
  private View upDownLayout = null;
  private View leftRightLayout = null;
  private View sleepModeLayout = null;
  private View openTimingLayout = null;
  private View closeTimingLayout = null;
  private View savingLayout = null;
  private View efficientLayout = null;
  private View lcdLayout = null;
  private View outdoorCleanLayout = null;
  private View indoorCleanLayout = null;
  private View dualModeLayout = null;
  private View shareLayout = null;
  private View cleanSmokeLayout = null;
  private View apSwitchLayout = null;
  private View ledLayout = null;
  private Animation loadingAnimation = null;
  /**
   * Id of the detail row last touched, set in onTouch and reset to 0 by onSingleTapUp and by a
   * fling on page 1.
   */
  private int touchedViewId = 0;
  String functions = "";
  /**
   * Chooses the four-way up-down screen in onSingleTapUp and the wider label set in
   * showWindUpDownText.
   */
  boolean fourWay = false;
  private com.dorvadex.android.livehome.model.DeviceData deviceData = null;
  com.dorvadex.android.livehome.session.UserSession2 userSession = null;
  private Thread unusedThread = null;
  private View tempUnitLayout = null;
  /**
   * Display unit for the dial and the unit labels; taken from the temp-unit screen's result and
   * applied by refreshTempUnit.
   */
  boolean fahrenheit = false;
  String unusedString = null;
  com.dorvadex.android.livehome.session.ConnectionTask connectionTask = null;
  Thread workerThread = null;
  com.dorvadex.android.livehome.model.TimeoutExitHelper timeoutHelper = null;
  private boolean offline = false;
  /**
   * True while the user drags the brightness bar, so the fling that a horizontal drag produces
   * only clears the flag instead of flipping the page.
   */
  private boolean brightnessChanging = false;
  /**
   * This activity is the listener; bindViews hands the detector to the scroll view and onTouch
   * feeds it every touch on the detail rows.
   */
  private GestureDetector gestureDetector = new GestureDetector(this);

  /**
   * Adds a remaining time to the current clock and returns the result as "yyyy-MM-dd HH:mm:ss".
   * The hours and minutes are turned into seconds and added to the epoch seconds, then formatted
   * back. At 22:50 with "2" and "15", 2*60+15 = 135 minutes, or 8100 seconds, are added, giving
   * 01:05 on the next day. Non-numeric input makes Integer.valueOf throw NumberFormatException.
   */
  String timerEndTime(String onHour, String onMinute)
  {
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String timeNowStr = dateFormat.format(date);
    int totalOnMinite = 60 * Integer.valueOf(onHour).intValue() + Integer.valueOf(onMinute).intValue();
    long totalOnMiniteL = 60 * totalOnMinite;
    long timeLong = date.getTime() / 1000L;
    long formatTime = timeLong + totalOnMiniteL;
    date.setTime(formatTime * 1000L);
    String timeLater = dateFormat.format(date);
    return timeLater;
  }

  /**
   * Writes the photo record for this appliance: an existing row that is not the "UNKNOW_PHOTOS"
   * placeholder is updated, anything else gets a new row inserted. Callers put the appliance id
   * into the account's username and the image uri into its password.
   */
  private void saveAccountPhoto(com.dorvadex.android.livehome.model.AccountInfo account) {
    com.dorvadex.android.livehome.data.ApplianceDatabase dbMgr = com.dorvadex.android.livehome.data.ApplianceDatabase.getInstance(this);
    String exist = dbMgr.getPhoto(applianceId);
    if ((exist != null) && (!"UNKNOW_PHOTOS".equals(exist))) {
      dbMgr.updatePhoto(account);
    } else {
      dbMgr.insertPhoto(account);
    }
  }

  /**
   * Greys all five mode buttons, stores the mode, then colours the background, the chosen button,
   * the dial, the arc and the temperature texts for it. A mode outside the five names leaves every
   * button grey but is still stored in runMode.
   */
  void setRunMode(String mode)
  {
    coolButton.setBackgroundResource(R.drawable.cool_grey);
    heatButton.setBackgroundResource(R.drawable.heat_grey);
    autoButton.setBackgroundResource(R.drawable.auto_grey);
    dehumidifyButton.setBackgroundResource(R.drawable.dehumidification_grey);
    airButton.setBackgroundResource(R.drawable.air_supply_grey);

    // Stored before the branches so later wind-speed checks in updateWindIcons and applyWindSpeed
    // judge against the new mode.
    runMode = mode;
    if ("auto".equals(mode)) {
      heatingView.setVisibility(View.GONE);
      totalBg.setBackgroundResource(R.drawable.auto_bg);
      autoButton.setBackgroundResource(R.drawable.auto_dree_rose_red);

      temperatureDial.setMode("auto");
      temperatureDial.setTempEnabled(true);
      tempText.setTextColor(getResources().getColor(R.color.rose_red));
      centigradeText.setTextColor(getResources().getColor(R.color.rose_red));

      showArc.setBackgroundResource(R.drawable.auto_arc);
    } else if ("blow".equals(mode)) {
      heatingView.setVisibility(View.GONE);
      totalBg.setBackgroundResource(R.drawable.airsupply_bg);
      airButton.setBackgroundResource(R.drawable.air_supply_dree_emerald_green);

      temperatureDial.setMode("blow");
      // Air supply is the one mode that disables temperature setting on the dial; the other four
      // enable it.
      temperatureDial.setTempEnabled(false);
      tempText.setTextColor(getResources().getColor(R.color.emerald_green));
      centigradeText.setTextColor(getResources().getColor(R.color.emerald_green));

      showArc.setBackgroundResource(R.drawable.air_supply_arc);
    } else if ("cool".equals(mode)) {
      heatingView.setVisibility(View.GONE);
      totalBg.setBackgroundResource(R.drawable.cool_bg);
      coolButton.setBackgroundResource(R.drawable.cool_dree_sapphire_blue);

      temperatureDial.setMode("cool");
      temperatureDial.setTempEnabled(true);
      tempText.setTextColor(getResources().getColor(R.color.navy_blue));
      centigradeText.setTextColor(getResources().getColor(R.color.navy_blue));

      showArc.setBackgroundResource(R.drawable.cool_arc);
    } else if ("dehumidify".equals(mode)) {
      heatingView.setVisibility(View.GONE);
      totalBg.setBackgroundResource(R.drawable.dehumidification_bg);
      dehumidifyButton.setBackgroundResource(R.drawable.dehumidification_dree_violet);

      temperatureDial.setMode("dehumidify");
      temperatureDial.setTempEnabled(true);
      tempText.setTextColor(getResources().getColor(R.color.lavender));
      centigradeText.setTextColor(getResources().getColor(R.color.lavender));

      showArc.setBackgroundResource(R.drawable.dehumidification_arc);
    } else if ("heat".equals(mode)) {
      // Only heat can show the heating row, and only with a valid status and nonzero remaining
      // heating. A valid status with zero remaining leaves the row with whatever visibility it
      // already had.
      if ((thermostat != null) && (thermostat.isStatusValid()))
      {
          if (thermostat.getHeatingRemaining() != 0) {
          heatingView.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        heatingView.setVisibility(View.GONE);
      }

      totalBg.setBackgroundResource(R.drawable.heat_bg);
      heatButton.setBackgroundResource(R.drawable.heat_dree_red);

      temperatureDial.setMode("heat");
      temperatureDial.setTempEnabled(true);
      tempText.setTextColor(getResources().getColor(R.color.orange));
      centigradeText.setTextColor(getResources().getColor(R.color.orange));

      showArc.setBackgroundResource(R.drawable.heat_arc);
    }
  }

  /**
   * Wraps one string under the key "result" in a Message with the given what code and queues it on
   * messageHandler, which must already exist.
   */
  private void sendResultMessage(String result, int what) {
    Message msg = new Message();
    msg.what = what;
    Bundle data = new Bundle();
    data.putString("result", result);
    msg.setData(data);
    messageHandler.sendMessage(msg);
  }

  private void connectAppliance(String applianceId, String controlType, String applianceIp)
  {
  }

  /**
   * With confirm true, first refuses speeds the run mode forbids and shows a toast: weak, middle,
   * strong and mute in dehumidify, auto in blow, and mute in auto. Then it greys all five wind
   * buttons and colours the chosen one for the run mode. Pairs without a drawable, such as weak in
   * dehumidify, leave all five grey. With no thermostat nothing changes.
   */
  void updateWindIcons(String mode, boolean confirm){
      if (thermostat != null) {
          // Reject wind speeds the current run mode does not allow
          if (confirm) {
              if ("weak".equals(mode)) {
                  if ("dehumidify".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_dehumidiy, Toast.LENGTH_SHORT);
                      return;
                  }
              } else if ("middle".equals(mode)) {
                  if ("dehumidify".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_dehumidiy, Toast.LENGTH_SHORT);
                      return;
                  }
              } else if ("strong".equals(mode)) {
                  if ("dehumidify".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_dehumidiy, Toast.LENGTH_SHORT);
                      return;
                  }
              } else if ("auto".equals(mode)) {
                  if ("blow".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_air, Toast.LENGTH_SHORT);
                      return;
                  }
              } else if ("mute".equals(mode)) {
                  if ("dehumidify".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_dehumidiy, Toast.LENGTH_SHORT);
                      return;
                  }
                  if ("auto".equals(runMode)) {
                      com.dorvadex.android.livehome.util.ToastUtil.showToast(this, R.string.error_set_wind_speed_auto, Toast.LENGTH_SHORT);
                      return;
                  }
              }
          }
          // All five are reset first, so at most one wind button stays coloured afterwards.
          smallWindButton.setBackgroundResource(R.drawable.small_wind_gray);
          middleWindButton.setBackgroundResource(R.drawable.middle_wind_gray);
          bigWindButton.setBackgroundResource(R.drawable.big_wind_gray);
          autoWindButton.setBackgroundResource(R.drawable.auto_wind_gray);
          muteButton.setBackgroundResource(R.drawable.mute_gray);
          if ("weak".equals(mode)) {
              if ("cool".equals(runMode)) {
                  smallWindButton.setBackgroundResource(R.drawable.small_wind_cool);
              } else if ("heat".equals(runMode)) {
                  smallWindButton.setBackgroundResource(R.drawable.small_wind_heat);
              } else if ("blow".equals(runMode)) {
                  smallWindButton.setBackgroundResource(R.drawable.small_wind_air_supply);
              } else if ("auto".equals(runMode)) {
                  smallWindButton.setBackgroundResource(R.drawable.small_wind_auto);
              }
          } else if ("middle".equals(mode)) {
              if ("cool".equals(runMode)) {
                  middleWindButton.setBackgroundResource(R.drawable.middle_wind_cool);
              } else if ("heat".equals(runMode)) {
                  middleWindButton.setBackgroundResource(R.drawable.middle_wind_heat);
              } else if ("blow".equals(runMode)) {
                  middleWindButton.setBackgroundResource(R.drawable.middle_wind_air_supply);
              } else if ("auto".equals(runMode)) {
                  middleWindButton.setBackgroundResource(R.drawable.middle_wind_auto);
              }
          } else if ("strong".equals(mode)) {
              if ("cool".equals(runMode)) {
                  bigWindButton.setBackgroundResource(R.drawable.big_wind_cool);
              } else if ("heat".equals(runMode)) {
                  bigWindButton.setBackgroundResource(R.drawable.big_wind_heat);
              } else if ("blow".equals(runMode)) {
                  bigWindButton.setBackgroundResource(R.drawable.big_wind_air_supply);
              } else if ("auto".equals(runMode)) {
                  bigWindButton.setBackgroundResource(R.drawable.big_wind_auto);
              }
          } else if ("auto".equals(mode)) {
              if ("cool".equals(runMode)) {
                  autoWindButton.setBackgroundResource(R.drawable.auto_wind_cool);
              } else if ("heat".equals(runMode)) {
                  autoWindButton.setBackgroundResource(R.drawable.auto_wind_heat);
              } else if ("dehumidify".equals(runMode)) {
                  autoWindButton.setBackgroundResource(R.drawable.auto_wind_dehumidification);
              } else if ("auto".equals(runMode)) {
                  autoWindButton.setBackgroundResource(R.drawable.auto_wind_auto);
              }
          } else if ("mute".equals(mode)) {
              if ("cool".equals(runMode)) {
                  muteButton.setBackgroundResource(R.drawable.mute_cool);
              } else if ("heat".equals(runMode)) {
                  muteButton.setBackgroundResource(R.drawable.mute_heat);
              } else if ("blow".equals(runMode)) {
                  muteButton.setBackgroundResource(R.drawable.mute_air_supply);
              }
          }
      }
  }

  /**
   * The one flag fills the first three arguments of setFlags and the fourth is always true; case
   * 207 passes true only for "sweep".
   */
  private void applyFlags(boolean flag)
  {
    if (thermostat != null)
      thermostat.setFlags(flag, flag, flag, true);
  }

  /**
   * Same as sendResultMessage, except the "result" string is ToastUtil's on/off text for the
   * boolean.
   */
  private void sendOnOffMessage(boolean on, int what)
  {
    Message msg = new Message();
    msg.what = what;
    Bundle data = new Bundle();
    data.putString("result", com.dorvadex.android.livehome.util.ToastUtil.getOnOffText(on));
    msg.setData(data);
    messageHandler.sendMessage(msg);
  }

  /**
   * Turns a clock time into minutes from now, wrapping past midnight. At 23:00 a target of 07:30
   * gives 450 - 1380 = -930, plus 1440 = 510 minutes. A target equal to the current minute gives
   * 0, not a full day, and seconds are ignored.
   */
  private void setOnTimer(boolean on, int hour, int minute) {
    Date now = new Date();
    int setMinute = hour * 60 + minute;
    int nowMinute = now.getHours() * 60 + now.getMinutes();
    int diff = setMinute - nowMinute;
    if (diff < 0)
      diff += 1440;
    if (thermostat != null)
      thermostat.setTimerMinutes(diff, on, true);
  }

  /**
   * Queues one timer reading with its on/off text plus hour and minute strings under separate
   * keys; refreshState sends the on timer with code 17 and the off timer with code 18.
   */
  private void sendTimerMessage(boolean on, String hour, String minuter, int what) {
    Message msg = new Message();
    msg.what = what;

    Bundle data = new Bundle();
    data.putString("timer_power", com.dorvadex.android.livehome.util.ToastUtil.getOnOffText(on));
    data.putString("timer_hour", hour);
    data.putString("timer_minuter", minuter);
    msg.setData(data);
    messageHandler.sendMessage(msg);
  }

  /**
   * Unlike the other senders it checks messageHandler for null, and carries the value as an int
   * under "temperature" with code 26.
   */
  void sendTemperature(int temperature) {
    if (messageHandler != null) {
      Message msg = new Message();
      msg.what = 26;

      Bundle data = new Bundle();
      data.putInt("temperature", temperature);
      msg.setData(data);
      messageHandler.sendMessage(msg);
    }
  }

  /**
   * Silently drops speeds the run mode forbids: weak, middle and strong in dehumidify, auto in
   * dehumidify or blow, mute in dehumidify or auto. Any other speed string is sent.
   */
  private void applyWindSpeed(String speed)
  {
    // Skip wind speeds the current run mode does not allow
    if ("weak".equals(speed)) {
      if ("dehumidify".equals(runMode))
        return;
    } else if ("middle".equals(speed)) {
      if ("dehumidify".equals(runMode))
        return;
    } else if ("strong".equals(speed)) {
      if ("dehumidify".equals(runMode))
        return;
    } else if ("auto".equals(speed)) {
      if (("dehumidify".equals(runMode)) || ("blow".equals(runMode)))
        return;
    } else if ("mute".equals(speed)) {
      if (("dehumidify".equals(runMode)) || ("auto".equals(runMode)))
        return;
    }
      // Mute is sent through setDisplay; every other accepted speed string goes to setRunState.
      if (thermostat != null)
          if ("mute".equals(speed)) {
              thermostat.setDisplay(true, true);
          } else {
              thermostat.setRunState(speed, true);
          }

  }

  /**
   * Queues a text under "toast_message" with the given what code on messageHandler, which must
   * already exist.
   */
  final void sendToast(String message, int what)
  {
    Message msg = new Message();
    msg.what = what;
    Bundle bundle = new Bundle();
    bundle.putString("toast_message", message);
    msg.setData(bundle);
    messageHandler.sendMessage(msg);
  }

  /**
   * Sends the power state and then queues the full set of readings through refreshState, so the
   * screen follows the change.
   */
  private void applyPowerState(boolean on) {
    if (thermostat != null)
      thermostat.setPowerState(on, true);
    refreshState();
  }

  /**
   * Same minute arithmetic as setOnTimer, sent through setTimerOff: at 08:10 a target of 08:00
   * gives -10 + 1440 = 1430 minutes.
   */
  private void setOffTimer(boolean on, int hour, int minute) {
    Date now = new Date();
    int setMinute = hour * 60 + minute;
    int nowMinute = now.getHours() * 60 + now.getMinutes();
    int diff = setMinute - nowMinute;
    if (diff < 0)
      diff += 1440;
    if (thermostat != null)
      thermostat.setTimerOff(diff, on, true);
  }

  /**
   * Level 0 reports the off text and any other level the on text under code 36; the level itself,
   * 0 to 4 from onStopTrackingTouch, then goes to setTempLevel.
   */
  private void setBrightnessLevel(int level)
  {
    if (level == 0)
      sendResultMessage(com.dorvadex.android.livehome.util.ToastUtil.getOnOffText(false), 36);
    else
      sendResultMessage(com.dorvadex.android.livehome.util.ToastUtil.getOnOffText(true), 36);

    if (thermostat != null)
      thermostat.setTempLevel(level, true);
  }

  /**
   * Stores the new name in the appliance record's mac field, which loadApplianceInfo reads back as
   * applianceName, and writes "aircon" into the serial field. A record must exist for applianceId.
   */
  private void saveName(String name)
  {
    com.dorvadex.android.livehome.data.ApplianceDatabase appliance = com.dorvadex.android.livehome.data.ApplianceDatabase.getInstance(this);
    this.deviceData = appliance.getAppliance(this.applianceId);
    this.deviceData.setMac(name);
    this.applianceAddress = this.deviceData.getAddress();
    this.deviceData.setSerial("aircon");
    appliance.updateAppliance(this.deviceData);
  }

  /**
   * On shows the formatted clock time from ToastUtil; off shows the closed text.
   */
  final void showOnTimer(boolean on, int hour, int minute) {
    if (on) {
      String timeStr = com.dorvadex.android.livehome.util.ToastUtil.formatTime(hour, minute);
      this.openTimeText.setText(timeStr.toString());
    } else {
      this.openTimeText.setText(R.string.bedroom_one_close);
    }
  }

  /**
   * A one-way unit knows only "sweep", and every other value shows the fixed text. A four-way unit
   * knows "auto", "sweep" and angles "#1" to "#6"; any other value leaves the label as it was.
   * mode must not be null.
   */
  final void showWindUpDownText(String mode) {
    if (!this.fourWay) {
      if (mode.equals("sweep"))
        this.upDownLabel.setText(R.string.wind_scan_mode);
      else {
        this.upDownLabel.setText(R.string.wind_scan_fixed);
      }
    } else if (mode.equals("auto"))
      this.upDownLabel.setText(R.string.auto);
    else if (mode.equals("sweep"))
      this.upDownLabel.setText(R.string.wind_scan_mode);
    else if (mode.equals("#1"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_1);
    else if (mode.equals("#2"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_2);
    else if (mode.equals("#3"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_3);
    else if (mode.equals("#4"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_4);
    else if (mode.equals("#5"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_5);
    else if (mode.equals("#6"))
      this.upDownLabel.setText(R.string.wind_sweep_angle_6);
  }

  /**
   * Same as showOnTimer, for the close-timer text.
   */
  final void showOffTimer(boolean on, int hour, int minute)
  {
    if (on) {
      String timeStr = com.dorvadex.android.livehome.util.ToastUtil.formatTime(hour, minute);
      this.closeTimeText.setText(timeStr.toString());
    } else {
      this.closeTimeText.setText(R.string.bedroom_one_close);
    }
  }

  /**
   * Reads the stored photo uri, the appliance's function list from the alias field, its name from
   * the mac field and its gateway, and the host of the first stored server. A missing record
   * leaves these at their defaults, and no servers leaves serverHost empty. onCreate runs it
   * before bindViews, which reads applianceName and deviceData.
   */
  private void loadApplianceInfo() {
    com.dorvadex.android.livehome.data.ApplianceDatabase appliance = com.dorvadex.android.livehome.data.ApplianceDatabase.getInstance(this);
    String photo = appliance.getPhoto(applianceId);
    if (photo != null) {
      savedPhotoUri = Uri.parse(photo);
    }
    deviceData = appliance.getAppliance(applianceId);
    if (deviceData != null) {
      functions = deviceData.getAlias();
      Log.d("AirconSettingActivity", "Get appliances function from database: " + functions);
      applianceName = deviceData.getMac();
      gateway = deviceData.getGateway();
    }
    ArrayList hosts = appliance.getServers();
    if ((hosts != null) && (hosts.size() > 0))
      serverHost = ((com.dorvadex.android.livehome.model.ServerInfo)hosts.get(0)).getHost();
  }

  /**
   * Only "fixed" turns swing off; "sweep", "auto" and the numbered angles all pass true.
   */
  private void setUpDownMode(String mode) {
    if (thermostat != null) {
      if (mode.equals("fixed"))
        thermostat.setModeAndSwing(mode, false, true);
      else
        thermostat.setModeAndSwing(mode, true, true);
    }
  }

  /**
   * The mode buttons are looked up inside viewFlipper and all route clicks to onClick.
   */
  private void bindModeButtons() {
    coolButton = ((ImageButton)viewFlipper.findViewById(R.id.cool));
    heatButton = ((ImageButton)viewFlipper.findViewById(R.id.heat)); dehumidifyButton = ((ImageButton)viewFlipper.findViewById(R.id.dehumidifica));
    airButton = ((ImageButton)viewFlipper.findViewById(R.id.air));

    autoButton = ((ImageButton)viewFlipper.findViewById(R.id.auto));

    coolButton.setOnClickListener(this);
    heatButton.setOnClickListener(this);
    dehumidifyButton.setOnClickListener(this);
    airButton.setOnClickListener(this);
    autoButton.setOnClickListener(this);
  }

  /**
   * Knows only "directional" and "sweep"; any other value leaves the label unchanged.
   */
  final void showLeftRightText(String mode) {
    if (mode.equals("directional"))
      leftRightLabel.setText(R.string.directional);
    else if (mode.equals("sweep"))
      leftRightLabel.setText(R.string.wind_scan_mode);
  }

  /**
   * The five wind buttons route their clicks to onClick, where applyWindSpeed and updateWindIcons
   * handle them.
   */
  private void bindWindButtons()
  {
    smallWindButton = ((ImageButton)findViewById(R.id.smallwind));
    middleWindButton = ((ImageButton)findViewById(R.id.middlewind));
    bigWindButton = ((ImageButton)findViewById(R.id.bigwind)); autoWindButton = ((ImageButton)findViewById(R.id.autowind));
    muteButton = ((ImageButton)findViewById(R.id.mute));

    smallWindButton.setOnClickListener(this);
    middleWindButton.setOnClickListener(this);
    bigWindButton.setOnClickListener(this);
    autoWindButton.setOnClickListener(this);
    muteButton.setOnClickListener(this);
  }

  /**
   * A null mode leaves the text as it was. A fan level of 1 with "general" shows the plain on text
   * instead of the general sleep text.
   */
  final void showSleepText(String mode) {
    if (mode != null)
      sleepText.setText(sleepModeTextRes(mode));
    if ((thermostat != null) && (thermostat.getFanLevel() == 1) && ("general".equals(mode)))
      sleepText.setText(sleepModeTextRes("on"));
  }

  /**
   * Maps a sleep mode name to its string, falling back to the closed text for unknown names. "on"
   * and "general" get different texts here, while applyRunState sends "on" to the device as
   * "general".
   */
  private int sleepModeTextRes(String mode)
  {
    int textRes = R.string.bedroom_one_close;
    if ("aged".equals(mode))
      textRes = R.string.sleep_two;
    else if ("child".equals(mode))
      textRes = R.string.sleep_four;
    else if ("general".equals(mode))
      textRes = R.string.sleep_one;
    else if ("younger".equals(mode))
      textRes = R.string.sleep_three;
    else if ("off".equals(mode))
      textRes = R.string.bedroom_one_close;
    else if ("on".equals(mode))
      textRes = R.string.bedroom_one_open;
    return textRes;
  }

  /**
   * Looks up the views, wires listeners and builds the temperature dial. It needs controlType,
   * applianceName, deviceData and fahrenheit already set, which onCreate ensures by calling
   * loadApplianceInfo first. Its last step starts the local or cdn setup.
   */
  private void bindViews()
  {
    this.viewFlipper = ((ViewFlipper)findViewById(R.id.viewFlipper));
    // No touch listener here: the scroll view hands the detector every touch, and one here took rows' taps.
    this.viewFlipper.setFocusable(true);
    this.viewFlipper.setClickable(true);
    this.viewFlipper.setLongClickable(true);

    this.gestureDetector.setIsLongpressEnabled(true);

    this.scrollView = ((FriendlyScrollView)findViewById(R.id.friendlyScrollView));
    this.scrollView.setGestureDetector(this.gestureDetector);
    this.totalBg = findViewById(R.id.total_bg);
    this.showArc = findViewById(R.id.show_arc);
    // Offline appliances hide the three share buttons; otherwise their clicks reach onClick.
    if (offline) {
      findViewById(R.id.ib_wx_share).setVisibility(View.GONE);
      findViewById(R.id.ib_wb_share).setVisibility(View.GONE);
      findViewById(R.id.ib_qt_share).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ib_wx_share).setOnClickListener(this);
      findViewById(R.id.ib_wb_share).setOnClickListener(this);
      findViewById(R.id.ib_qt_share).setOnClickListener(this);
    }
    this.sleepArrow = ((ImageButton)findViewById(R.id.airconsetting_sleep_patterns_right_arrow));

    this.openTimingArrow = ((ImageButton)findViewById(R.id.airconsetting_open_timing_right_arrow));
    this.closeTimingArrow = ((ImageButton)findViewById(R.id.airconsetting_close_timing_right_arrow));
    this.upDownArrow = ((ImageButton)findViewById(R.id.airconsetting_wind_direct_up_and_down_right_arrow));
    this.leftRightArrow = ((ImageButton)findViewById(R.id.airconsetting_wind_direct_left_and_right_right_arrow));

    this.sleepText = ((TextView)findViewById(R.id.airconsetting_sleep_patterns_sleeping));
    this.openTimeText = ((TextView)findViewById(R.id.airconsetting_timing_show_hour));
    this.closeTimeText = ((TextView)findViewById(R.id.airconsetting_close_timing_show_hour));
    this.closeTimeText.setText(R.string.bedroom_one_close);
    this.openTimeText.setText(R.string.bedroom_one_close);
    this.examineButton = ((ImageButton)findViewById(R.id.appliance_exmine_btn));
    this.examineButton.setOnClickListener(new AirconExamineClickListener(this));

    this.upDownLabel = ((TextView)findViewById(R.id.airconsetting_wind_direct_up_and_down_lable));
    this.leftRightLabel = ((TextView)findViewById(R.id.airconsetting_wind_direct_left_and_right_lable));

    this.apModeText = ((TextView)viewFlipper.findViewById(R.id.ap_online_mode_switching_text));
    this.apModeToggle = ((ToggleButton)viewFlipper.findViewById(R.id.ap_online_mode_switch_toggle));
    this.apModeToggle.setOnCheckedChangeListener(this);

    this.pointLayout = ((LinearLayout)findViewById(R.id.point_layout));
    // One dot per page, taken in order from pointLayout's children, which must hold at least
    // pageCount of them. All start unselected and disabled, then the first is enabled and the
    // current page's dot lit.
    this.pageDots = new ImageView[pageCount];

    for (int i = 0; i < pageCount; i++) {
      this.pageDots[i] = ((ImageView)pointLayout.getChildAt(i));
      this.pageDots[i].setEnabled(false);
      this.pageDots[i].setTag(Integer.valueOf(i));
      this.pageDots[i].setBackgroundResource(R.drawable.unselect_dot);
    }

    this.pageDots[0].setEnabled(true);
    this.pageDots[currentPage].setBackgroundResource(R.drawable.select_dot);

    // Local control offers the switch to online and cdn the switch to AP; any other control type
    // hides the toggle.
    if ("local".equals(controlType))
      this.apModeText.setText(R.string.switchToOnline);
    else if ("cdn".equals(controlType))
      this.apModeText.setText(R.string.switchToAp);
    else {
      this.apModeToggle.setVisibility(View.GONE);
    }
    this.photoImage = ((CircleImageView)findViewById(R.id.airconset_title_photo_image));
    this.refreshButton = ((ImageButton)findViewById(R.id.airconset_title_manual_refresh));
    this.bedroomText = ((TextView)findViewById(R.id.airconset_title_bedroom_text));
    getString(R.string.bind_is_local);
    // Names containing the bind_is_local text get neither the photo click nor the rename
    // long-press.
    if (!this.applianceName.contains(getString(R.string.bind_is_local))) {
      this.photoImage.setOnClickListener(this);
      this.bedroomText.setOnLongClickListener(this);
    }

    this.refreshButton.setOnClickListener(this);
    RelativeLayout fmlayout = (RelativeLayout)viewFlipper.findViewById(R.id.fmlayout);
    this.resources = getResources();
    // The dial is built in code from the middle, circle and dot drawables, inserted into fmlayout,
    // and reports changes through TemperatureCallback.
    this.temperatureDial = new com.dorvadex.android.livehome.view.TemperatureDial(this, resources.getDrawable(R.drawable.middle), resources.getDrawable(R.drawable.cool_circle), resources.getDrawable(R.drawable.dot));
    RelativeLayout.LayoutParams dialParams = new RelativeLayout.LayoutParams(-2, -2);
    dialParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    fmlayout.addView(this.temperatureDial, 1, dialParams); // centred on the arc, under the set-temperature text
    this.temperatureDial.setTempratureListener(new TemperatureCallback(this));
    this.temperatureDial.setTemperatureValueSwitch(this.fahrenheit);

    this.tempText = ((TextView)findViewById(R.id.tv_temp));
    this.tempText.setText(String.valueOf(26));
    this.centigradeText = ((TextView)findViewById(R.id.tv_centigrade));
    this.powerText = ((TextView)findViewById(R.id.aircon_power_switch_text));

    this.upDownLayout = (RelativeLayout)viewFlipper.findViewById(R.id.airconsetting_wind_direct_up_and_down_layout);
    this.leftRightLayout = (RelativeLayout)viewFlipper.findViewById(R.id.airconsetting_wind_direct_left_and_right_layout);
    this.sleepModeLayout = (RelativeLayout)viewFlipper.findViewById(R.id.airconsetting_sleep_mode_layout);
    this.openTimingLayout = (RelativeLayout)viewFlipper.findViewById(R.id.airconsetting_open_timing_layout);
    this.closeTimingLayout = (RelativeLayout)viewFlipper.findViewById(R.id.airconsetting_close_timing_layout);
    this.lcdLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_lcd);
    this.ledLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_layout_led);
    this.tempUnitLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_temp_unit);
    this.upDownWindLayout = ((LinearLayout)viewFlipper.findViewById(R.id.up_down_wind_layout_show));
    this.leftRightWindLayout = ((LinearLayout)viewFlipper.findViewById(R.id.left_right_wind_layout_show));
    this.openTimeWindLayout = ((LinearLayout)viewFlipper.findViewById(R.id.open_time_wind_layout_show));
    this.closeTimeWindLayout = ((LinearLayout)viewFlipper.findViewById(R.id.close_time_wind_layout_show));
    this.sleepModeWindLayout = ((LinearLayout)viewFlipper.findViewById(R.id.sleep_mode_wind_layout_show));
    this.tempUnitShowLayout = ((LinearLayout)viewFlipper.findViewById(R.id.temp_unit_layout_show));
    this.tempUnitHint = ((TextView)viewFlipper.findViewById(R.id.temp_unit_patterns_hint));
    // Only these six rows get onTouch, so touchedViewId can only name one of them, or 0, when
    // onSingleTapUp reads it.
    this.upDownLayout.setOnTouchListener(this);
    this.leftRightLayout.setOnTouchListener(this);
    this.openTimingLayout.setOnTouchListener(this);
    this.closeTimingLayout.setOnTouchListener(this);
    this.sleepModeLayout.setOnTouchListener(this);
    this.tempUnitLayout.setOnTouchListener(this);

    this.efficientText = ((TextView)findViewById(R.id.airconsetting_efficient));
    // A token starting with "1" selects the first efficient label; any other token, or no
    // appliance record, the second.
    if ((this.deviceData != null) && (this.deviceData.getToken().indexOf("1") == 0))
      this.efficientText.setText(R.string.efficient_hisense);
    else {
      this.efficientText.setText(R.string.efficient_kelong);
    }
    this.savingLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_saving);
    this.efficientLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_layout_efficient);
    this.outdoorCleanLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_outdoor_clear);
    this.indoorCleanLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relatvit_function_indoor_clean);
    this.heatingView = viewFlipper.findViewById(R.id.relative_heating);
    this.dualModeLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_dual_mode);
    this.shareLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_share_mode);
    this.cleanSmokeLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_clean_smoke_mode);
    this.apSwitchLayout = (RelativeLayout)viewFlipper.findViewById(R.id.relative_function_switch_ap_online);
    this.savingToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_saving_switch_toggle));
    this.efficientToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_efficient_switch_toggle));
    this.dualModeToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_dual_mode_switch_toggle));
    this.shareToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_share_switch_toggle));
    this.cleanSmokeToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_clean_smoke_switch_toggle));
    this.electricHeatingToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_electric_heating_toggle));
    this.indoorCleanToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_indoor_clean_toggle));
    this.outdoorCleanToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_outdoor_clean_toggle));
    this.ledToggle = ((ToggleButton)viewFlipper.findViewById(R.id.airconsetting_led_switch_toggle));
    this.brightnessSeekBar = ((SeekBar)viewFlipper.findViewById(R.id.airconsetting_screen_brightness_seekbar));
    this.powerToggle = ((ToggleButton)findViewById(R.id.aircon_power_switch));

    // A CompoundButton calls this listener for setChecked as well as for taps, so code that sets
    // these toggles also reaches onCheckedChanged.
    this.savingToggle.setOnCheckedChangeListener(this);
    this.efficientToggle.setOnCheckedChangeListener(this);
    this.dualModeToggle.setOnCheckedChangeListener(this);
    this.shareToggle.setOnCheckedChangeListener(this);
    this.cleanSmokeToggle.setOnCheckedChangeListener(this);
    this.electricHeatingToggle.setOnCheckedChangeListener(this);
    this.indoorCleanToggle.setOnCheckedChangeListener(this);
    this.outdoorCleanToggle.setOnCheckedChangeListener(this);
    this.powerToggle.setOnCheckedChangeListener(this);

    this.ledToggle.setOnCheckedChangeListener(this);

    this.brightnessSeekBar.setOnSeekBarChangeListener(this);

    bindModeButtons();
    bindWindButtons();

    this.indoorTempText = ((TextView)findViewById(R.id.airconset_title_indoor_temperature));
    this.indoorTempText.setVisibility(View.INVISIBLE);
    this.indoorTempValue = ((TextView)findViewById(R.id.airconset_title_show_indoor_temperature));

    // Runs after centigradeText, tempUnitHint and temperatureDial are bound, because
    // refreshTempUnit writes to all three.
    refreshTempUnit();

    // Local control continues in initLocal on this thread; cdn control runs AirconAreaCodeTask on
    // a new thread.
    if ("local".equals(controlType))
      initLocal();
    else if ("cdn".equals(controlType))
      new Thread(new AirconAreaCodeTask(this)).start();
  }

  final void initLocal() {
  }

  /**
   * Translates the child screen's "on" into "general" before setMode; every other name, null
   * included, is passed unchanged.
   */
  private void applyRunState(String sleep) {
    if ("on".equals(sleep)) {
      sleep = "general";
    }
    if (thermostat != null)
      thermostat.setMode(sleep, true);
  }

  /**
   * AirconCheckRunnable runs on a new thread, off the UI thread.
   */
  private void checkAircon() {
    new Thread(new AirconCheckRunnable(this)).start();
  }

  /**
   * Sends the run mode name through setFanSpeedMode with the confirm flag.
   */
  private void applyFanMode(String mode) {
    if ((thermostat != null) &&
            (!thermostat.setFanSpeedMode(mode, true))) {
    }
  }

  /**
   * Queues every reading of the thermostat as its own Message with its own what code: on/off
   * readings carry ToastUtil text, numbers become strings, and the two timers go through
   * sendTimerMessage. Messages sent from one thread reach the handler in the order sent. Without a
   * thermostat nothing is queued.
   */
  final void refreshState()
  {
    if (thermostat != null) {
      sendOnOffMessage(thermostat.isStatusValid(), 0);
      sendResultMessage(thermostat.getMode(), 2);
      sendTimerMessage(thermostat.isAirQualityOn(), thermostat.getLevelText(), thermostat.getSleepTimeText(), 18);
      sendTimerMessage(thermostat.isFilterOn(), thermostat.getSetpointText(), thermostat.getTimerText(), 17);
      sendResultMessage(String.valueOf(thermostat.getMaxTemp()), 4);
      sendResultMessage(thermostat.getSwingMode(), 14);
      sendResultMessage(thermostat.getSterilizeState(), 15);
      sendResultMessage(thermostat.getRunState(), 5);
      sendOnOffMessage(thermostat.isTurboOn(), 10);
      sendOnOffMessage(thermostat.isEcoOn(), 9);
      sendOnOffMessage(thermostat.isSwingEnabled(), 11);
      sendOnOffMessage(thermostat.isSleepOn(), 8);
      sendResultMessage(String.valueOf(thermostat.getMinTemp()), 41);
      sendResultMessage(String.valueOf(thermostat.getTimerMinutes()), 42);
      sendResultMessage(String.valueOf(thermostat.getTargetTemp()), 24);
      sendResultMessage(thermostat.getFanSpeed(), 3);
      sendOnOffMessage(thermostat.isHumidityOn(), 20);
      sendOnOffMessage(thermostat.isNightOn(), 13);
      sendOnOffMessage(thermostat.isTimerOn(), 23);
      sendOnOffMessage(thermostat.isLockOn(), 43);
      sendOnOffMessage(thermostat.isDisplayOn(), 44);
      sendResultMessage(thermostat.getLedState(), 19);
    }
  }

  /**
   * Shows each optional row only when the thermostat reports a nonzero level for it. The close
   * timer is also hidden at filter life 4, so a value of 4 shows the open timer but not the close
   * timer.
   */
  final void refreshVisibility()
  {
    if (thermostat != null) {
      if (thermostat.getLightLevel() == 0)
        this.upDownLayout.setVisibility(View.GONE);
      else {
        this.upDownLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getSterilizeLevel() == 0)
        this.leftRightLayout.setVisibility(View.GONE);
      else {
        this.leftRightLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getFanLevel() == 0)
        this.sleepModeLayout.setVisibility(View.GONE);
      else {
        this.sleepModeLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getFilterLife() == 0)
        this.openTimingLayout.setVisibility(View.GONE);
      else {
        this.openTimingLayout.setVisibility(View.VISIBLE);
      }

      if ((thermostat.getFilterLife() == 0) || (thermostat.getFilterLife() == 4))
        this.closeTimingLayout.setVisibility(View.GONE);
      else {
        this.closeTimingLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getSwingAngle() == 0)
        this.savingLayout.setVisibility(View.GONE);
      else {
        this.savingLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getLockLevel() == 0)
        this.efficientLayout.setVisibility(View.GONE);
      else {
        this.efficientLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getBeepLevel() == 0)
        this.lcdLayout.setVisibility(View.GONE);
      else {
        this.lcdLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getDisplayLevel() == 0)
        this.ledLayout.setVisibility(View.GONE);
      else {
        this.ledLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getTurboLevel() == 0)
        this.outdoorCleanLayout.setVisibility(View.GONE);
      else {
        this.outdoorCleanLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getEcoLevel() == 0)
        this.indoorCleanLayout.setVisibility(View.GONE);
      else {
        this.indoorCleanLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getTimerValue() == 0)
        this.dualModeLayout.setVisibility(View.GONE);
      else {
        this.dualModeLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getHumidityLevel() == 0)
        this.cleanSmokeLayout.setVisibility(View.GONE);
      else {
        this.cleanSmokeLayout.setVisibility(View.VISIBLE);
      }

      if (thermostat.getHeatingRemaining() == 0)
        this.heatingView.setVisibility(View.GONE);
      else {
        this.heatingView.setVisibility(View.VISIBLE);
      }

      if (thermostat.getSleepTime() == 0)
        this.shareLayout.setVisibility(View.GONE);
      else
        this.shareLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Dismisses and forgets the loading dialog; a second call finds null and does nothing.
   */
  final void dismissLoading()
  {
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  /**
   * Stops updates and detaches the handler before unbinding, then clears applianceBinder so a
   * later bindAppliance binds again. Without both a connection and a binder it does nothing.
   */
  private void unbindAppliance() {
    if ((this.serviceConnection != null) && (this.applianceBinder != null)) {
      this.applianceBinder.stopUpdate();
      this.applianceBinder.setHandler(null);
      unbindService(this.serviceConnection);

      this.applianceBinder = null;
    }
  }

  /**
   * Binds only when a connection exists and no binder is held. The intent names this app's
   * package, and BIND_AUTO_CREATE starts the service if needed; AirconInitRunnable runs alongside
   * on a new thread.
   */
  private void bindAppliance() {
    if ((this.serviceConnection != null) && (this.applianceBinder == null)) {
      Intent applianceService = new Intent("com.sd.android.livehome.appliance.SBoxDevicesService");
      applianceService.setPackage(getPackageName());
      bindService(applianceService, this.serviceConnection, Context.BIND_AUTO_CREATE);
      Log.d("AirconSettingActivity", "null != applianceControlConnect && null == applianceControlBinder aircon");

      new Thread(new AirconInitRunnable(this)).start();
    }
  }

  /**
   * Before bindViews sets centigradeText this does nothing; afterwards it writes the unit to both
   * labels and switches the dial.
   */
  final void refreshTempUnit()
  {
    if (this.centigradeText != null)
      if (this.fahrenheit) {
        this.centigradeText.setText(R.string.fahrenheit);
        this.tempUnitHint.setText(R.string.fahrenheit);
        this.temperatureDial.setTemperatureValueSwitch(true);
      } else {
        this.centigradeText.setText(R.string.centigrade);
        this.tempUnitHint.setText(R.string.centigrade);
        this.temperatureDial.setTemperatureValueSwitch(false);
      }
  }

  /**
   * Builds the check-result list, returning null without a thermostat. Every call with a
   * thermostat yields 37 rows, 21 summary rows then the detail rows, each marked error when its
   * reading, or any reading in its group, equals "1" and normal otherwise. After building it
   * queues message 134.
   */
  public ArrayList buildExamineItems()
  {
    if (thermostat == null)
      return null;

    ArrayList list = new ArrayList();
    if (thermostat.getOptionAa().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("1", R.string.exmine_item1, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("1", R.string.exmine_item1, R.drawable.status_normal));
    }

    if (thermostat.getOptionAb().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("2", R.string.exmine_item2, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("2", R.string.exmine_item2, R.drawable.status_normal));
    }

    if (thermostat.getOptionAc().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("3", R.string.exmine_item3, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("3", R.string.exmine_item3, R.drawable.status_normal));
    }

    // Item 4 turns error on Ad or Ao; Ao also marks item 7 on its own.
    if ((thermostat.getOptionAd().equals("1")) || (thermostat.getOptionAo().equals("1")))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("4", R.string.exmine_item4, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("4", R.string.exmine_item4, R.drawable.status_normal));
    }

    // One "1" among these nine readings marks the whole item as error.
    if ((thermostat.getOptionAe().equals("1")) || (thermostat.getOptionAf().equals("1")) || (thermostat.getOptionAg().equals("1")) || (thermostat.getOptionAh().equals("1")) || (thermostat.getOptionAi().equals("1")) || (thermostat.getOptionAj().equals("1")) || (thermostat.getOptionAk().equals("1")) || (thermostat.getOptionAl().equals("1")) || (thermostat.getOptionAm().equals("1")))
    {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("5", R.string.exmine_item5, R.drawable.status_error));
    } else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("5", R.string.exmine_item5, R.drawable.status_normal));
    }

    if (thermostat.getOptionAn().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("6", R.string.exmine_item6, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("6", R.string.exmine_item6, R.drawable.status_normal));
    }

    if (thermostat.getOptionAo().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("7", R.string.exmine_item7, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("7", R.string.exmine_item7, R.drawable.status_normal));
    }

    if (thermostat.getOptionAp().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("8", R.string.exmine_item8, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("8", R.string.exmine_item8, R.drawable.status_normal));
    }

    // One "1" among these thirteen readings marks item 9 as error.
    if ((thermostat.getOptionAq().equals("1")) || (thermostat.getOptionAr().equals("1")) || (thermostat.getOptionAs().equals("1")) || (thermostat.getOptionAt().equals("1")) || (thermostat.getOptionAu().equals("1")) || (thermostat.getOptionAv().equals("1")) || (thermostat.getOptionAw().equals("1")) || (thermostat.getOptionAx().equals("1")) || (thermostat.getOptionAy().equals("1")) || (thermostat.getOptionAz().equals("1")) || (thermostat.getSettingAa().equals("1")) || (thermostat.getSettingAb().equals("1")) || (thermostat.getSettingAc().equals("1")))
    {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("9", R.string.exmine_item9, R.drawable.status_error));
    } else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("9", R.string.exmine_item9, R.drawable.status_normal));
    }

    // One "1" among these twenty-four readings marks item 10 as error.
    if ((thermostat.getSettingAd().equals("1")) || (thermostat.getSettingAe().equals("1")) || (thermostat.getSettingAf().equals("1")) || (thermostat.getSettingAg().equals("1")) || (thermostat.getSettingAh().equals("1")) || (thermostat.getSettingAi().equals("1")) || (thermostat.getSettingAj().equals("1")) || (thermostat.getSettingAk().equals("1")) || (thermostat.getSettingAl().equals("1")) || (thermostat.getSettingAm().equals("1")) || (thermostat.getSettingAn().equals("1")) || (thermostat.getSettingAo().equals("1")) || (thermostat.getSettingAp().equals("1")) || (thermostat.getSettingAq().equals("1")) || (thermostat.getSettingAr().equals("1")) || (thermostat.getSettingAs().equals("1")) || (thermostat.getSettingAt().equals("1")) || (thermostat.getSettingAu().equals("1")) || (thermostat.getSettingAv().equals("1")) || (thermostat.getSettingAw().equals("1")) || (thermostat.getSettingAx().equals("1")) || (thermostat.getSettingAy().equals("1")) || (thermostat.getSettingAz().equals("1")) || (thermostat.getSettingBa().equals("1")))
    {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("10", R.string.exmine_item10, R.drawable.status_error));
    } else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("10", R.string.exmine_item10, R.drawable.status_normal));
    }

    // The same "1" test applies to the single readings behind items 11 to 14 and 16.
    if (thermostat.getFirmwareVersion().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("11", R.string.exmine_item11, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("11", R.string.exmine_item11, R.drawable.status_normal));
    }

    if (thermostat.getSerialNumber().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("12", R.string.exmine_item12, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("12", R.string.exmine_item12, R.drawable.status_normal));
    }

    if (thermostat.getModelName().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("13", R.string.exmine_item13, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("13", R.string.exmine_item13, R.drawable.status_normal));
    }

    if (thermostat.getRegion().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("14", R.string.exmine_item14, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("14", R.string.exmine_item14, R.drawable.status_normal));
    }

    if (thermostat.getTimeZone().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("16", R.string.exmine_item16, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("16", R.string.exmine_item16, R.drawable.status_normal));
    }

    if (thermostat.getSettingBb().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("17", R.string.exmine_item17, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("17", R.string.exmine_item17, R.drawable.status_normal));
    }

    if (thermostat.getSettingBc().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("18", R.string.exmine_item18, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("18", R.string.exmine_item18, R.drawable.status_normal));
    }

    if (thermostat.getSettingBd().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("19", R.string.exmine_item19, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("19", R.string.exmine_item19, R.drawable.status_normal));
    }

    if (thermostat.getSettingBe().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("20", R.string.exmine_item20, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("20", R.string.exmine_item20, R.drawable.status_normal));
    }

    if (thermostat.getSettingBf().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("21", R.string.exmine_item21, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("21", R.string.exmine_item21, R.drawable.status_normal));
    }

    if (thermostat.getSettingBg().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("22", R.string.exmine_item22, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("22", R.string.exmine_item22, R.drawable.status_normal));
    }

    // Then 16 detail rows follow with ids "1".."16" and one shared detail text.
    if (thermostat.getSettingBh().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("1", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("1", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBi().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("2", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("2", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBj().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("3", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("3", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBk().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("4", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("4", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBl().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("5", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("5", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBm().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("6", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("6", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBn().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("7", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("7", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBo().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("8", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("8", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBp().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("9", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("9", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBq().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("10", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("10", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBr().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("11", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("11", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBs().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("12", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("12", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBt().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("13", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("13", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBu().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("14", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("14", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBv().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("15", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("15", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    if (thermostat.getSettingBw().equals("1"))
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("16", R.string.exmine_detail_item, R.drawable.status_error));
    else {
      list.add(new com.dorvadex.android.livehome.model.ExamineItem("16", R.string.exmine_detail_item, R.drawable.status_normal));
    }

    // Queued after the list is complete; the handler receives it on its own looper, not during
    // this call.
    this.messageHandler.sendEmptyMessage(134);

    return list;
  }

  @Override
  @SuppressLint("NewApi")
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Every result clears launchingChild first, so the next onPause drops the thermostat again.
    super.onActivityResult(requestCode, resultCode, data);
    this.launchingChild = false;
    switch (requestCode) {
      // Sleep screen: the text shows the chosen mode, the device receives it, and the screen is
      // redrawn only when consumeDirty returns true.
      case 200:
        if (data != null) {
          String sleepMode = data.getStringExtra("sleep_mode");
          showSleepText(sleepMode);
          applyRunState(sleepMode);
          if ((thermostat != null) && (thermostat.consumeDirty())) {
            refreshVisibility();
            refreshState();
          }
        }
        break;
      // On timer: the screen shows the chosen clock time, while setOnTimer sends the minutes from
      // now until then.
      case 202:
        if (data != null) {
          int hour = data.getIntExtra("timer_on_hour", 0);
          int minute = data.getIntExtra("timer_on_minute", 0);
          boolean on = data.getBooleanExtra("timer_on_power", false);
          showOnTimer(on, hour, minute);
          setOnTimer(on, hour, minute);
        }
        break;
      // Camera capture: the photo dialog closes whatever the result, and a cancel forgets
      // cameraUri.
      case 203:
        if (data != null) {
          int hour = data.getIntExtra("timer_off_hour", 0);
          int minute = data.getIntExtra("timer_off_minute", 0);
          boolean on = data.getBooleanExtra("timer_off_power", false);
          showOffTimer(on, hour, minute);
          setOffTimer(on, hour, minute);
        }
        break;
      case 204:
        if (this.photoDialog != null) {
          this.photoDialog.dismiss();
        }if (resultCode == Activity.RESULT_CANCELED) {
          cameraUri = null;
          break;
        }

        if (cameraUri != null) {
          Log.i("AirconSettingActivity", "RESULT_WIND_DIRECT_LEFT_RIGHT come in");
          com.dorvadex.android.livehome.model.AccountInfo account = new com.dorvadex.android.livehome.model.AccountInfo();
          account.setUsername(this.applianceId);
          account.setPassword(cameraUri.toString());
          saveAccountPhoto(account);
          String urlPath = cameraUri.toString().replaceAll("file://", "");
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inSampleSize = 4;
          Bitmap defaultHead = BitmapFactory.decodeFile(urlPath, opts);
          this.photoPath = urlPath;
          // decodeFile returns null for a missing or unreadable file, and then the previous
          // picture stays.
          if (defaultHead != null) {
            BitmapDrawable bg = new BitmapDrawable(com.dorvadex.android.livehome.util.ImageUtils.scaleBitmap(this, defaultHead));
            this.photoImage.setBackground(bg);
          }
        }


        break;
      // Gallery pick: the photo dialog closes, and a cancel or a missing uri saves nothing.
      case 205:
        if (this.photoDialog != null) {
          this.photoDialog.dismiss();
        }
        if ((resultCode != Activity.RESULT_CANCELED) && (data != null)) {
          Uri uri = data.getData();
          if (uri != null) {
            // The scheme is the text before the first colon. Content uris are resolved to a real
            // file path, file uris must name an image file, and any other scheme is logged and
            // dropped.
            int index = uri.toString().indexOf(":");
            if (-1 != index) {
              String scheme = uri.toString().substring(0, index);
              if ("content".equals(scheme)) {
                Log.d("AirconSettingActivity", "RESULT_IMAGE_SELECT Content: " + uri.toString());
                String path = com.dorvadex.android.livehome.util.ImageUtils.getRealPath(this, uri);
                uri = Uri.fromFile(new File(path));
                if (uri == null)
                  break;
              }
              else
              {
                if (!"file".equals(scheme)) {
                  Log.d("AirconSettingActivity", "RESULT_IMAGE_SELECT UnKnownType" + uri.toString());
                  break;
                }
                if (!Boolean.valueOf(com.dorvadex.android.livehome.util.FileUtils.isImageFile(uri.toString())).booleanValue()) {
                  break;
                }
              }
              try {
                String urlPath = URLDecoder.decode(uri.toString(), "utf-8");
                Log.d("AirconSettingActivity", "RESULT_IMAGE_SELECT File: " + urlPath);
                com.dorvadex.android.livehome.model.AccountInfo account = new com.dorvadex.android.livehome.model.AccountInfo();
                account.setUsername(this.applianceId);
                account.setPassword(urlPath);
                saveAccountPhoto(account);
                urlPath = urlPath.replaceAll("file://", "");
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 4;
                Bitmap defaultHead = BitmapFactory.decodeFile(urlPath, options1);
                this.photoPath = urlPath;
                if (defaultHead != null) {
                  BitmapDrawable bg = new BitmapDrawable(com.dorvadex.android.livehome.util.ImageUtils.scaleBitmap(this, defaultHead));
                  this.photoImage.setBackground(bg);
                }
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
            }
          }
        }
        break;
      // Up-down direction: a returned mode updates the label and goes to the device; no mode extra
      // changes nothing.
      case 206:
        if (data != null) {
          String mode = data.getStringExtra("direct_up_down_mode");
          if (mode != null) {
            showWindUpDownText(mode);
            setUpDownMode(mode);
          }
        }
        break;
      // Left-right direction: the label shows the mode and setFlags receives true only for
      // "sweep".
      case 207:
        if (data != null) {
          String mode = data.getStringExtra("direct_left_right_mode");
          if (mode != null) {
            showLeftRightText(mode);
            applyFlags(mode.equals("sweep"));
          }
        }
        break;
      // Temperature unit: the chosen unit is stored and redrawn on the labels and dial.
      case 212:
        if (data != null) {
          this.fahrenheit = data.getBooleanExtra("temp_unit", false);
          refreshTempUnit();
          applyPowerState(this.fahrenheit);
        }
        break;
      // The examine screen's result sets examineDone, true when the extra is missing; with no data
      // the flag keeps its value.
      case 1100:
        if (data != null)
          this.examineDone = data.getBooleanExtra("exmine_result", true);
      default:
        break;
    }
  }

  @Override
  public void onBackPressed()
  {
    // Sets result code 55 with the photo path, the list position and the name before closing.
    // photoPath stays null unless a photo was captured or picked during this visit.
    this.launchingChild = false;
    Intent intent = new Intent();
    intent.putExtra("photosrc", this.photoPath);
    intent.putExtra("position", this.position);
    intent.putExtra("alias", this.applianceName);
    setResult(55, intent);
    super.onBackPressed();
  }

  /**
   * Sends each toggle's new state to the thermostat, then redraws through refreshVisibility and
   * refreshState. The AP toggle only opens its confirm dialog when checked, and unchecking it
   * sends nothing. Without a thermostat nothing happens at all, not even the power label change.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    boolean refresh = true;
    refreshDelay = 0;
    if (thermostat != null) {
      switch (buttonView.getId()) {
      case R.id.airconsetting_saving_switch_toggle:
        thermostat.setSwing(isChecked, true);
        break;
      case R.id.airconsetting_efficient_switch_toggle:
        thermostat.setEco(isChecked, true);
        break;
      case R.id.airconsetting_dual_mode_switch_toggle:
        thermostat.setTurbo(isChecked, true);
        break;
      case R.id.airconsetting_share_switch_toggle:
        thermostat.setLock(isChecked, true);
        break;
      case R.id.airconsetting_clean_smoke_switch_toggle:
        thermostat.setNightMode(isChecked, true);
        break;
      case R.id.airconsetting_electric_heating_toggle:
        thermostat.setSleep(isChecked, true);
        break;
      case R.id.airconsetting_indoor_clean_toggle:
        thermostat.setNight(isChecked, true);
        break;
      case R.id.airconsetting_outdoor_clean_toggle:
        thermostat.setHumidity(isChecked, true);
        break;
      case R.id.aircon_power_switch:
        if (isChecked)
          this.powerText.setText(R.string.bedroom_one_open);
        else {
          this.powerText.setText(R.string.bedroom_one_close);
        }
        thermostat.sendStateCommand(isChecked, true);
        break;
      case R.id.ap_online_mode_switch_toggle:
        if (isChecked) {
          // Created once with this activity as its click listener, so its buttons arrive in
          // onClick as cancel and confirm.
          if (this.apSwitchDialog == null) {
            this.apSwitchDialog = new com.dorvadex.android.livehome.dialog.TipsConfirmDialog(this, R.style.RememberPasswordDialog, this);
          }

          // Shown at the bottom of the window; the tip text depends on which mode the switch leads
          // to.
          this.apSwitchDialog.getWindow().setGravity(Gravity.BOTTOM);
          this.apSwitchDialog.show();
          if ("local".equals(this.controlType))
            this.apSwitchDialog.setTipText(R.string.switchToOnlineTips);
          else {
            this.apSwitchDialog.setTipText(R.string.switchToApTips);
          }
          refresh = false;
        }
        else {
          refresh = false;
        }
        break;
      case R.id.airconsetting_led_switch_toggle:
        thermostat.setLight(isChecked, true);
        break;
      default:
        refresh = false;
        break;
      }

      // A toggle that sends nothing still redraws when consumeDirty reports a pending change.
      if ((refresh) || (thermostat.consumeDirty())) {
        refreshVisibility();
        refreshState();
        refreshDelay = 560;
      }
    }
  }

  /**
   * Title, dialog and share buttons do their own work and skip the redraw. Mode and wind buttons
   * send their command, recolour the buttons, and redraw at the end; an exception from the redraw
   * is logged instead of thrown.
   */
  @Override
  public void onClick(View v)
  {
    boolean refresh = true;
    refreshDelay = 0;
    switch (v.getId()) {
    // The refresh button spins only if loadingAnimation was loaded; then refreshing is set and
    // message 1 is queued.
    case R.id.airconset_title_manual_refresh:
      if (this.loadingAnimation != null) {
        this.refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
        this.refreshButton.startAnimation(this.loadingAnimation);
      }
      this.refreshing = true;
      this.messageHandler.sendEmptyMessage(1);
      refresh = false;
      break;
    case R.id.airconset_title_photo_image:
      if (this.photoDialog == null) {
        // Created once and reused; onActivityResult cases 204 and 205 dismiss it when the picture
        // comes back.
        this.photoDialog = new PhotoAddDialog2(this, this, R.style.RememberPasswordDialog);
      }
      this.photoDialog.show();
      refresh = false;
      break;
    // Each mode sets the dial's temperature switch before its command; only air supply turns it
    // off.
    case R.id.cool:
      this.temperatureDial.setTempEnabled(true);
      applyFanMode("cool");
      setRunMode("cool");
      updateWindIcons("cool", true);
      break;
    case R.id.heat:
      this.temperatureDial.setTempEnabled(true);
      applyFanMode("heat");
      setRunMode("heat");
      updateWindIcons("heat", true);
      break;
    case R.id.dehumidifica:
      this.temperatureDial.setTempEnabled(true);
      applyFanMode("dehumidify");
      setRunMode("dehumidify");
      updateWindIcons("dehumidify", true);
      break;
    case R.id.air:
      this.temperatureDial.setTempEnabled(false);
      applyFanMode("blow");
      setRunMode("blow");
      updateWindIcons("blow", true);
      break;
    case R.id.auto:
      this.temperatureDial.setTempEnabled(true);
      applyFanMode("auto");
      setRunMode("auto");
      updateWindIcons("auto", true);
      break;
    // Each speed first goes to applyWindSpeed, which sends nothing for a forbidden pair, then to
    // updateWindIcons, which shows the toast for that pair.
    case R.id.smallwind:
      applyWindSpeed("weak");
      updateWindIcons("weak", true);
      break;
    case R.id.middlewind:
      applyWindSpeed("middle");
      updateWindIcons("middle", true);
      break;
    case R.id.bigwind:
      applyWindSpeed("strong");
      updateWindIcons("strong", true);
      break;
    case R.id.autowind:
      applyWindSpeed("auto");
      updateWindIcons("auto", true);
      break;
    case R.id.mute:
      applyWindSpeed("mute");
      updateWindIcons("mute", true);
      break;
    case R.id.change_name_cancel_btn:
      this.changeNameDialog.dismiss();
      this.changeNameDialog = null;
      refresh = false;
      break;
    // The new name is stored, shown in the title and announced with message 28.
    case R.id.change_name_confirm_btn:
      if (this.changeNameDialog != null) {
        this.applianceName = this.changeNameDialog.getName();
        saveName(this.applianceName);
        this.bedroomText.setText(this.applianceName);
        this.changeNameDialog.dismiss();
        this.changeNameDialog = null;
        this.messageHandler.sendEmptyMessage(28);
      }
      refresh = false;
      break;
    // Unchecking the AP toggle fires onCheckedChanged again with false, which only clears its
    // refresh flag, so no command is sent.
    case R.id.cancel:
      if (this.apSwitchDialog != null) {
        this.apSwitchDialog.dismiss();
        this.apSwitchDialog = null;
      }
      this.apModeToggle.setChecked(false);
      refresh = false;
      break;
    // The confirm button id is shared by several ConfirmDialogs. In local mode an open exit dialog
    // or clear-stack dialog takes priority and returns at once. The switch's result tip (message
    // 30) only closes. Otherwise the AP-switch dialog is closed; cdn mode then queues message 31,
    // and other modes start checkAircon on a new thread.
    case R.id.confirm:
      if ("local".equals(this.controlType))
      {
        if (this.exitDialog != null) {
          this.exitDialog.dismiss();
          this.exitDialog = null;
          finish();
          return;
        }if (this.clearStackDialog != null) {
          this.clearStackDialog.dismiss();
          this.clearStackDialog = null;
          com.dorvadex.android.livehome.view.ActivityStack.getInstance().finishAll();
          return;
        }
      }
      if (this.onlineTipsDialog != null) {
        this.onlineTipsDialog.dismiss();
        this.onlineTipsDialog = null;
        refresh = false;
        break;
      }
      if (this.apSwitchDialog != null) {
        this.apSwitchDialog.dismiss();
        this.apSwitchDialog = null;
      }
      if ("cdn".equals(this.controlType)) {
        this.messageHandler.sendEmptyMessage(31);
        refresh = false;
        break;
      }
      checkAircon();
      refresh = false;
      break;
    // Sharing through BaseApplication.api runs WeixinJumpRunnable on a new thread only when the
    // app is installed and its API supported; otherwise a dialog offers a download through
    // OpenWeixinListener.
    case R.id.ib_wx_share:
      this.launchingChild = false;
      if ((BaseApplication.api.isWXAppInstalled()) && (BaseApplication.api.isWXAppSupportAPI()))
      {
        new Thread(new WeixinJumpRunnable(this)).start();
        refresh = false;
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告!");
        builder.setMessage("没有安装微信,请先下载微信客户端!");
        builder.setPositiveButton("去下载", new OpenWeixinListener(this));
        builder.setNegativeButton("取消", new EmptyDialogClickListener(this));
        builder.show();
        refresh = false;
      }
      break;
    case R.id.ib_wb_share:
      refresh = false;
      break;
    case R.id.ib_qt_share:
      refresh = false;
      break;
    default:
      refresh = false;
      break;
    }
    // The redraw needs a thermostat and runs for any command button, or for any click when
    // consumeDirty reports a change.
    if (thermostat != null)
      try {
        if ((refresh) || (thermostat.consumeDirty())) {
          refreshVisibility();
          refreshState();
          refreshDelay = 560;
        }
      } catch (Exception e) {
        Log.e("AirconSettingActivity", String.valueOf(e.getMessage()));
      }
  }

  /**
   * requestWindowFeature(Window.FEATURE_NO_TITLE) asks for no title bar and must come before setContentView, or the
   * platform throws. Saved state takes priority over the launching intent. Any failure during
   * setup finishes the activity.
   */
  @Override
  @SuppressLint("NewApi")
  protected void onCreate(Bundle savedInstanceState)
  {
    try {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.airconset_title);

      // Created before any sender runs, since every sender except sendTemperature dereferences it.
      this.messageHandler = new AirconMessageHandler(this);
      this.settingsStore = new com.dorvadex.android.livehome.data.SettingsStore(this);

      if (savedInstanceState != null) {
        this.position = savedInstanceState.getInt("position", -1);
        this.offline = savedInstanceState.getBoolean("offline", false);
        this.applianceId = savedInstanceState.getString("appliance_id");
        this.controlType = savedInstanceState.getString("control_type");
        this.applianceIp = savedInstanceState.getString("appliance_ip");
      } else {
        Intent intent = getIntent();
        // A missing position extra falls back to -1, the same default as in saved state.
        this.position = intent.getIntExtra("position", -1);
        this.offline = intent.getBooleanExtra("offline", false);
        this.applianceId = intent.getStringExtra("appliance_id");
        this.controlType = intent.getStringExtra("control_type");
        this.applianceIp = intent.getStringExtra("appliance_ip");
      }

      this.loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);

      com.dorvadex.android.livehome.t.WifiHelper.getInstance(this);

      LinearInterpolator lin = new LinearInterpolator();
      // The connect task starts on its own thread here, before loadApplianceInfo and bindViews run
      // on this thread.
      new Thread(new AirconConnectTask(this)).start();

      // fillAfter keeps the spinner at its last frame, and the linear interpolator gives it an
      // even speed.
      this.loadingAnimation.setFillAfter(true);
      this.loadingAnimation.setInterpolator(lin);

      loadApplianceInfo();

      bindViews();

      // A stored photo other than the "UNKNOW_PHOTOS" placeholder is decoded at a quarter of its
      // size and shown; the name is shown whenever any photo record exists.
      if (this.savedPhotoUri != null) {
        if (!"UNKNOW_PHOTOS".equals(this.savedPhotoUri.toString())) {
          String urlPath = this.savedPhotoUri.toString().replaceAll("file://", "");
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inSampleSize = 4;
          Bitmap defaultHead = BitmapFactory.decodeFile(urlPath, opts);
          if (defaultHead != null) {
            BitmapDrawable bg = new BitmapDrawable(com.dorvadex.android.livehome.util.ImageUtils.scaleBitmap(this, defaultHead));
            this.photoImage.setBackground(bg);
          }
        }
        this.bedroomText.setText(this.applianceName);
      }

      // Registered with ActivityStack, whose finishAll the clear-stack confirm in onClick calls.
      com.dorvadex.android.livehome.view.ActivityStack.getInstance().addActivity(this);
    } catch (Throwable t) {
      finish();
      t.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    // Clears the shared thermostat and the worker thread reference, then unbinds; an exception
    // from unbinding, such as for a service no longer bound, is ignored.
    super.onDestroy();

    if (thermostat != null)
    {
      thermostat = null;
      this.workerThread = null;
    }
    try
    {
      unbindAppliance();
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    Log.i("MyGesture", "onDown");
    return false;
  }

  /**
   * Page 0 flips on a horizontal move over 50 px faster than 50 px/s; page 1 flips when the
   * horizontal move exceeds the vertical one, at the same speed limit. With two pages,
   * showPrevious and showNext both reach the other page. On page 1 a move of 80 px left and 30 px
   * down at 200 px/s flips to page 0. A fling that ends a brightness drag only clears
   * brightnessChanging.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (this.temperatureDial.isDragging()) // the dial's own drag, not a page fling
      return false;
    if (this.currentPage == 0) {
      Log.i("MyGesture", "Fling  changelayout=0 !" + (e1.getX() - e2.getX()) + " " + (e2.getY() - e1.getY()) + " " + velocityX + " " + velocityY);

      if ((e1.getX() - e2.getX() > 50.0F) && (Math.abs(velocityX) > 50.0F))
      {
        if (!this.brightnessChanging)
        {
            Log.i("MyGesture", "Fling left changelayout=0");
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            viewFlipper.showPrevious();
            currentPage = 1;
        } else {
          Log.i("MyGesture", "Fling left changelayout=0 isBrightChange");
          this.brightnessChanging = false;
        }
      } else if ((e2.getX() - e1.getX() > 50.0F) && (Math.abs(velocityX) > 50.0F))
      {
        if (!this.brightnessChanging) {
            Log.i("MyGesture", "Fling right changelayout=0");
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            viewFlipper.showNext();
            currentPage = 1;
        } else {
          Log.i("MyGesture", "Fling right changelayout=0 isBrightChange");
          this.brightnessChanging = false;
        }
      } else if ((e2.getY() - e1.getY() > 50.0F) && (Math.abs(velocityY) > 50.0F))
        Log.i("MyGesture", "Fling down");
      else if ((e1.getY() - e2.getY() > 50.0F) && (Math.abs(velocityY) > 50.0F))
        Log.i("MyGesture", "Fling up");
    }
    else
    {
      Log.i("MyGesture", "Fling left changelayout=1 " + (e1.getX() - e2.getX()) + " " + (e2.getY() - e1.getY()) + " " + velocityX + " " + velocityY);

      if ((e1.getX() - e2.getX() > Math.abs(e2.getY() - e1.getY())) && (Math.abs(velocityX) > 50.0F))
      {
        if (!this.brightnessChanging)
        {
            Log.i("MyGesture", "Fling left changelayout=1 " + (e1.getY() - e2.getY()));
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            viewFlipper.showPrevious();
            currentPage = 0;
        } else {
          Log.i("MyGesture", "Fling left changelayout=1 isBrightChange");
          this.brightnessChanging = false;
        }
      } else if ((e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY())) && (Math.abs(velocityX) > 50.0F))
      {
        if (!this.brightnessChanging)
        {
            Log.i("MyGesture", "Fling right changelayout=1 " + (e1.getY() - e2.getY()));
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            viewFlipper.showNext();
            currentPage = 0;
        } else {
          Log.i("MyGesture", "Fling right changelayout=1 isBrightChange");
          this.brightnessChanging = false;
        }
      } else if ((e2.getY() - e1.getY() > 50.0F) && (Math.abs(velocityY) > 50.0F))
        Log.i("MyGesture", "Fling down");
      else if ((e1.getY() - e2.getY() > 50.0F) && (Math.abs(velocityY) > 50.0F))
        Log.i("MyGesture", "Fling up");
      // A tap after a page-1 fling opens no child screen until a row is touched again.
      this.touchedViewId = 0;
      Log.i("MyGesture", "currid=" + this.touchedViewId);
    }

    // Both dots are reset and the current page's dot is lit; this indexes dots 0 and 1 directly.
    this.pageDots[0].setBackgroundResource(R.drawable.unselect_dot);
    this.pageDots[1].setBackgroundResource(R.drawable.unselect_dot);
    this.pageDots[currentPage].setBackgroundResource(R.drawable.select_dot);
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the platform's back key; its first press clears the refresh button's animation
    // before the normal handling.
    if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
      this.refreshButton.setAnimation(null);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onLongClick(View v)
  {
    // Returning false marks the long click as not consumed.
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
  }

  @Override
  protected void onPause() {
    super.onPause();

    // timeoutHelper exists here because onStart, which always runs before onPause, creates it.
    this.timeoutHelper.resetTimeout();

    unbindAppliance();
    try {
      // Only when a thermostat exists and no child screen is opening is the shared thermostat
      // dropped and networkReady cleared; a child screen keeps both for its return.
      if ((thermostat != null) && (!this.launchingChild)) {
        this.visible = false;
        if (thermostat != null) {
          thermostat = null;
        }
        this.networkReady = false;
      }
    } catch (Exception localException) {
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Before onStart sets networkReady, or after onPause clears it, a brightness change only shows
    // an error toast and is not recorded.
    if (!this.networkReady) {
      com.dorvadex.android.livehome.util.ToastUtil.showDefaultToast(this, R.string.error_is_init_network);
      return;
    }
    switch (seekBar.getId())
    {
    case R.id.airconsetting_screen_brightness_seekbar:
      this.brightnessChanging = fromUser; // a status moving the bar is no drag that a fling ends
      // onStopTrackingTouch applies this value; when its setProgress moves the bar, this method
      // runs again with fromUser false and clears brightnessChanging.
      this.brightnessLevel = progress;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Clears launchingChild on every resume, so the next pause drops the thermostat again.
    this.launchingChild = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the keys that onCreate reads back when the screen is recreated.
    outState.putString("appliance_id", this.applianceId);
    outState.putString("appliance_ip", this.applianceIp);
    outState.putString("control_type", this.controlType);
    outState.putInt("position", this.position);
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Any scroll hides all six row highlights that onTouch may have shown, and returns true to
    // mark the scroll as handled.
    this.sleepModeWindLayout.setVisibility(View.GONE);
    this.upDownWindLayout.setVisibility(View.GONE);
    this.leftRightWindLayout.setVisibility(View.GONE);
    this.openTimeWindLayout.setVisibility(View.GONE);
    this.closeTimeWindLayout.setVisibility(View.GONE);
    this.tempUnitShowLayout.setVisibility(View.GONE);
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
    Log.i("MyGesture", "onShowPress");
  }

  /**
   * Opens the child screen for the row recorded by onTouch, then resets touchedViewId to 0 so a
   * later tap elsewhere opens nothing. launchingChild is set before the thermostat check so
   * onPause keeps the thermostat while the child is shown. It is cleared again in onActivityResult
   * and onResume.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    Log.i("MyGesture", "onSingleTapUp");
    this.visible = false;
    refreshDelay = 0;

    // Highlights are cleared before dispatch, whether or not a row opens.
    this.sleepModeWindLayout.setVisibility(View.GONE);
    this.upDownWindLayout.setVisibility(View.GONE);
    this.leftRightWindLayout.setVisibility(View.GONE);
    this.openTimeWindLayout.setVisibility(View.GONE);
    this.closeTimeWindLayout.setVisibility(View.GONE);
    this.tempUnitShowLayout.setVisibility(View.GONE);
    switch (this.touchedViewId)
    {
    case R.id.airconsetting_wind_direct_up_and_down_layout:
      this.launchingChild = true;
      if (thermostat != null)
      {
        // fourWay picks which up-down screen opens; both receive the current swing mode and run
        // mode.
        if (this.fourWay)
            this.navIntent = new Intent(this, FourWindDirectUpDownActivity.class);
        else
            this.navIntent = new Intent(this, OneWindDirectUpDownActivity.class);

        this.navIntent.putExtra("appliance_id", this.applianceId);
        this.navIntent.putExtra("direct_up_down_mode", thermostat.getSwingMode());
        this.navIntent.putExtra("run_mode", this.runMode);
        startActivityForResult(this.navIntent, 206);
      }
      break;
    case R.id.airconsetting_wind_direct_left_and_right_layout:
      this.launchingChild = true;
      if (thermostat != null)
      {
        this.navIntent = new Intent(this, WindDirectLeftRightActivity.class);
        this.navIntent.putExtra("appliance_id", this.applianceId);
        // The left-right screen receives "sweep" or "directional" from isSterilizeOn.
        this.navIntent.putExtra("direct_left_right_mode", thermostat.isSterilizeOn() ? "sweep" : "directional");
        this.navIntent.putExtra("run_mode", this.runMode);
        startActivityForResult(this.navIntent, 207);
      }
      break;
    case R.id.airconsetting_open_timing_layout:
      this.launchingChild = true;
      if (thermostat != null)
      {
        this.navIntent = new Intent(this, TimeActivity.class);

        this.navIntent.putExtra("appliance_id", this.applianceId);
        // timer_type 0 marks the open timer and 1 the close timer; both screens receive both
        // timers' end times, each only when its hour and minute texts are present.
        this.navIntent.putExtra("timer_type", 0);
        this.navIntent.putExtra("run_mode", this.runMode);

        String onHourValue = thermostat.getSetpointText();
        String onMinuteValue = thermostat.getTimerText();

        if ((onHourValue != null) && (onHourValue.length() != 0) && (onMinuteValue != null) && (onMinuteValue.length() != 0))
        {
          // substring(11, 13) of "yyyy-MM-dd HH:mm:ss" is HH and substring(14, 16) is mm; "01" and
          // "05" become 1 and 5 through Integer.valueOf.
          String onTime = timerEndTime(onHourValue, onMinuteValue);
          String onHourSub = onTime.substring(11, 13);
          String onMinuteSub = onTime.substring(14, 16);
          this.navIntent.putExtra("timer_on_power", thermostat.isFilterOn());
          this.navIntent.putExtra("timer_on_hour", Integer.valueOf(onHourSub));
          this.navIntent.putExtra("timer_on_minute", Integer.valueOf(onMinuteSub));
        }

        String offHourValue = thermostat.getLevelText();
        String offMinuteValue = thermostat.getSleepTimeText();

        if ((offHourValue != null) && (offHourValue.length() != 0) && (offMinuteValue != null) && (offMinuteValue.length() != 0))
        {
          String offTime = timerEndTime(offHourValue, offMinuteValue);
          String offHourSub = offTime.substring(11, 13);
          String offMinuteSub = offTime.substring(14, 16);
          this.navIntent.putExtra("timer_off_power", thermostat.isAirQualityOn());
          this.navIntent.putExtra("timer_off_hour", Integer.valueOf(offHourSub));
          this.navIntent.putExtra("timer_off_minute", Integer.valueOf(offMinuteSub));
        }
        startActivityForResult(this.navIntent, 202);
      }
      break;
    case R.id.airconsetting_close_timing_layout:
      this.launchingChild = true;
      if (thermostat != null) {
        this.navIntent = new Intent(this, TimeActivity.class);

        this.navIntent.putExtra("appliance_id", this.applianceId);
        this.navIntent.putExtra("timer_type", 1);
        this.navIntent.putExtra("run_mode", this.runMode);

        String onHourValue = thermostat.getSetpointText();
        String onMinuteValue = thermostat.getTimerText();

        if ((onHourValue != null) && (onHourValue.length() != 0) && (onMinuteValue != null) && (onMinuteValue.length() != 0))
        {
          String onTime = timerEndTime(onHourValue, onMinuteValue);
          String onHourSub = onTime.substring(11, 13);
          String onMinuteSub = onTime.substring(14, 16);
          this.navIntent.putExtra("timer_on_power", thermostat.isFilterOn());
          this.navIntent.putExtra("timer_on_hour", Integer.valueOf(onHourSub));
          this.navIntent.putExtra("timer_on_minute", Integer.valueOf(onMinuteSub));
        }

        String offHourValue = thermostat.getLevelText();
        String offMinuteValue = thermostat.getSleepTimeText();

        if ((offHourValue != null) && (offHourValue.length() != 0) && (offMinuteValue != null) && (offMinuteValue.length() != 0))
        {
          String offTime = timerEndTime(offHourValue, offMinuteValue);
          String offHourSub = offTime.substring(11, 13);
          String offMinuteSub = offTime.substring(14, 16);
          this.navIntent.putExtra("timer_off_power", thermostat.isAirQualityOn());
          this.navIntent.putExtra("timer_off_hour", Integer.valueOf(offHourSub));
          this.navIntent.putExtra("timer_off_minute", Integer.valueOf(offMinuteSub));
        }

        startActivityForResult(this.navIntent, 203);
      }
      break;
    case R.id.airconsetting_sleep_mode_layout:
      this.launchingChild = true;
      if (thermostat != null)
      {
        // Fan level 4 opens the four-mode sleep screen and any other level the one-mode screen;
        // the run state fills both sleep extras.
        if (thermostat.getFanLevel() == 4)
            this.navIntent = new Intent(this, FourSleepModeActivity.class);
        else
            this.navIntent = new Intent(this, OneSleepModeActivity.class);

        this.navIntent.putExtra("appliance_id", this.applianceId);
        this.navIntent.putExtra("sleep_mode_power", thermostat.getRunState());
        this.navIntent.putExtra("sleep_mode", thermostat.getRunState());
        this.navIntent.putExtra("run_mode", this.runMode);
        startActivityForResult(this.navIntent, 200);
      }
      break;
    case R.id.relative_temp_unit:
      this.launchingChild = true;
      if (thermostat != null)
      {
        // The temperature-unit screen receives the same extras as the sleep screens and answers
        // with request code 212.
        this.navIntent = new Intent(this, TempUnitActivity.class);
        this.navIntent.putExtra("appliance_id", this.applianceId);
        this.navIntent.putExtra("sleep_mode_power", thermostat.getRunState());
        this.navIntent.putExtra("sleep_mode", thermostat.getRunState());
        this.navIntent.putExtra("run_mode", this.runMode);
        startActivityForResult(this.navIntent, 212);
      }
      break;
    default:
      break;
    }

    // Reset after every tap, so a tap that did not start on a detail row opens nothing.
    this.touchedViewId = 0;
    return true;
  }

  /**
   * Starts the timeout helper, creates the service connection once, and binds again (onPause
   * unbound), also on return from a child screen, whose result comes only after onStart. With no
   * thermostat yet, the refresh button starts spinning. Any exception finishes the activity.
   */
  @Override
  protected void onStart()
  {
    super.onStart();

    // Created once and restarted on each start; onPause resets it.
    if (this.timeoutHelper == null)
      this.timeoutHelper = new com.dorvadex.android.livehome.model.TimeoutExitHelper(this);
    this.timeoutHelper.startTimeout();
    try
    {
      if (this.serviceConnection == null)
        this.serviceConnection = new ApplianceServiceConnection3(this);
      bindAppliance();
      if (!this.launchingChild)
      {
        this.visible = true;

        if (thermostat == null) {
          this.refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
          this.refreshButton.startAnimation(this.loadingAnimation);

          connectAppliance(this.applianceId, this.controlType, this.applianceIp);
        }

        // In local mode a leftover exit dialog is closed when the screen shows again.
        if (("local".equals(this.controlType)) && (this.exitDialog != null)) {
          this.exitDialog.dismiss();
          this.exitDialog = null;
        }

        // Set only when no child screen was opening; on return from a child it keeps the true
        // value, since onPause leaves it alone in that case.
        this.networkReady = true;
      }
    } catch (Exception e) {
      finish();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  /**
   * Snaps the dragged value to five steps and sends the step: up to 12 gives 0, 13 to 37 gives 25,
   * 38 to 52 gives 50, 53 to 87 gives 75, and anything above gives 100, for levels 0 to 4. A
   * release at 40 moves the bar to 50 and sends level 2; a release at 10 sends level 0 with the
   * off text.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    int brightnessValue = 0;

    brightnessAdjusting = true;
    if (brightnessAdjusting) {
      brightnessAdjusting = false;
      if (this.brightnessLevel <= 12) {
        this.brightnessSeekBar.setProgress(0);
        brightnessValue = 0;
      } else if ((this.brightnessLevel > 12) && (this.brightnessLevel <= 37)) {
        this.brightnessSeekBar.setProgress(25);
        brightnessValue = 1;
      } else if ((this.brightnessLevel > 37) && (this.brightnessLevel <= 52)) {
        this.brightnessSeekBar.setProgress(50);
        brightnessValue = 2;
      } else if ((this.brightnessLevel > 52) && (this.brightnessLevel <= 87)) {
        this.brightnessSeekBar.setProgress(75);
        brightnessValue = 3;
      } else {
        this.brightnessSeekBar.setProgress(100);
        brightnessValue = 4;
      }
    }
    setBrightnessLevel(brightnessValue);
  }

  /**
   * Records which row the finger is on and shows only that row's highlight, then hands the event
   * to the gesture detector and returns its result. onSingleTapUp later uses the recorded row to
   * choose the child screen.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    Log.i("MyGesture", String.valueOf(v.getId()) + " " + this.touchedViewId);
    this.touchedViewId = v.getId();
    switch (touchedViewId) {
      case R.id.airconsetting_wind_direct_up_and_down_layout:
        sleepModeWindLayout.setVisibility(View.GONE);
        upDownWindLayout.setVisibility(View.VISIBLE);
        leftRightWindLayout.setVisibility(View.GONE);
        openTimeWindLayout.setVisibility(View.GONE);
        closeTimeWindLayout.setVisibility(View.GONE);
        tempUnitShowLayout.setVisibility(View.GONE);
        break;
      case R.id.airconsetting_wind_direct_left_and_right_layout:
        sleepModeWindLayout.setVisibility(View.GONE);
        upDownWindLayout.setVisibility(View.GONE);
        leftRightWindLayout.setVisibility(View.VISIBLE);
        openTimeWindLayout.setVisibility(View.GONE);
        closeTimeWindLayout.setVisibility(View.GONE);
        tempUnitShowLayout.setVisibility(View.GONE);
        break;
      case R.id.airconsetting_open_timing_layout:
        sleepModeWindLayout.setVisibility(View.GONE);
        upDownWindLayout.setVisibility(View.GONE);
        leftRightWindLayout.setVisibility(View.GONE);
        openTimeWindLayout.setVisibility(View.VISIBLE);
        closeTimeWindLayout.setVisibility(View.GONE);
        tempUnitShowLayout.setVisibility(View.GONE);
        break;
      case R.id.airconsetting_close_timing_layout:
        sleepModeWindLayout.setVisibility(View.GONE);
        upDownWindLayout.setVisibility(View.GONE);
        leftRightWindLayout.setVisibility(View.GONE);
        openTimeWindLayout.setVisibility(View.GONE);
        closeTimeWindLayout.setVisibility(View.VISIBLE);
        tempUnitShowLayout.setVisibility(View.GONE);
        break;
      case R.id.airconsetting_sleep_mode_layout:
        sleepModeWindLayout.setVisibility(View.VISIBLE);
        upDownWindLayout.setVisibility(View.GONE);
        leftRightWindLayout.setVisibility(View.GONE);
        openTimeWindLayout.setVisibility(View.GONE);
        closeTimeWindLayout.setVisibility(View.GONE);
        tempUnitShowLayout.setVisibility(View.GONE);
        break;
      case R.id.relative_temp_unit:
        sleepModeWindLayout.setVisibility(View.GONE);
        upDownWindLayout.setVisibility(View.GONE);
        leftRightWindLayout.setVisibility(View.GONE);
        openTimeWindLayout.setVisibility(View.GONE);
        closeTimeWindLayout.setVisibility(View.GONE);
        tempUnitShowLayout.setVisibility(View.VISIBLE);
        break;
    }
    return this.gestureDetector.onTouchEvent(event);
  }
}
