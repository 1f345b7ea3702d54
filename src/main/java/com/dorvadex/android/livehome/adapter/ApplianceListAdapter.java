/*
 * Builds the rows of the home appliance list. Each row shows the entry's getMac text, a photo, and
 * either an offline or missed notice or a power toggle, a connection label, a run mode and a
 * reading that depends on the serial string. Entries are cast to different model classes by that
 * serial string, so each entry must be of the class its serial expects. Photos come from the
 * parallel photoPaths list, are decoded at reduced size and are cached per position in bitMapS
 * until recycleBitmaps clears the cache.
 */
package com.dorvadex.android.livehome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.ChannelRecord;
import com.dorvadex.android.livehome.model.ConfigRecord;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.model.DeviceRecord;
import com.dorvadex.android.livehome.model.NamedItem;
import com.dorvadex.android.livehome.model.ResultRecord;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.util.List;

@SuppressLint("NewApi")
public class ApplianceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * DeviceData entries, indexed in step with photoPaths.
	 */
	private List appliances;
	private CompoundButton.OnCheckedChangeListener checkedListener = null;
	/**
	 * One path per appliance position. "UNKNOW_PHOTOS" keeps the default background.
	 */
	private List photoPaths = null;
	/**
	 * Decoded photos per position, allocated at the list's size on the first getView after
	 * isSizeChanged is set.
	 */
	private Bitmap bitMapS[];
	/**
	 * When true, the next getView allocates a fresh bitMapS sized to the current list.
	 */
	private boolean isSizeChanged = true;

	public ApplianceListAdapter(Context context, List photos,
			List appliance, View.OnClickListener listener,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.appliances = appliance;
		this.checkedListener = checkedListener;
		this.photoPaths = photos;
	}

	/**
	 * Case-sensitive: "normal" and "Normal" map to different strings. A null or unlisted mode
	 * gives R.string.custom.
	 */
	public static int getRunModeText(String mode) {
		int id = R.string.custom;
		if ("heat".equals(mode)) {
			id = R.string.run_mode_head;
		} else if ("cool".equals(mode)) {
			id = R.string.run_mode_cold;
		} else if ("dehumidify".equals(mode)) {
			id = R.string.run_mode_dehumidification;
		} else if ("blow".equals(mode)) {
			id = R.string.run_mode_ventilation;
		} else if ("auto".equals(mode)) {
			id = R.string.run_mode_auto;
		}
		else if ("smart".equals(mode)){
			id = R.string.automatic;
		}
		else if ("cleardust".equals(mode)){
			id = R.string.removedust;
		}
		else if ("clearsmell".equals(mode)){
			id = R.string.removethetaste;
		}
		else if ("mute".equals(mode)){
			id = R.string.loudspeaker;
		}
		else if ("sleep".equals(mode)){
			id = R.string.sleep;
		}
		else if ("continue".equals(mode)){
			id = R.string.continue1;
		}
		else if ("normal".equals(mode)){
			id = R.string.normal;
		}
		else if ("Normal".equals(mode)){
			id = R.string.middleaged;
		}
		else if ("Child".equals(mode)){
			id = R.string.teenager; 
		}
		else if ("Old".equals(mode)){
			id = R.string.old;
		}
		else if ("fullheat".equals(mode)){
			id = R.string.purification_mode_fullheat;
		}
		else if ("direct".equals(mode)){
			id = R.string.purification_mode_direct;
		}
		else if ("indoor".equals(mode)){
			id = R.string.purification_mode_indoor;
		} else {
			id = R.string.custom;
		}
		return id;
	}

	/**
	 * Only the five air-con modes have their own icon. Any other value, null included, falls back
	 * to the auto icon.
	 */
	public static int getRunModeIcon(String mode) {
		int id = R.drawable.auto_dree_rose_red1;
		if ("heat".equals(mode)) {
			id = R.drawable.heat_dree_red1;
		} else if ("cool".equals(mode)) {
			id = R.drawable.cool_dree_sapphire_blue1;
		} else if ("dehumidify".equals(mode)) {
			id = R.drawable.dehumidification_dree_violet1;
		} else if ("blow".equals(mode)) {
			id = R.drawable.air_supply_dree_emerald_green1;
		} else if ("auto".equals(mode)) {
			id = R.drawable.auto_dree_rose_red1;
		}
		return id;
	}

	/**
	 * Recycles each cached bitmap, empties its slot and flags the cache for reallocation. bitMapS
	 * is only resized after this call, so a list that grows without it would index past the array.
	 */
	public void recycleBitmaps() {
		for (int i = 0; bitMapS != null && i < bitMapS.length; i++) {
			if (bitMapS[i] != null && !bitMapS[i].isRecycled()) {
				bitMapS[i].recycle();
				bitMapS[i] = null;
			}
		}
		isSizeChanged = true;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (appliances == null) ? 0 : appliances.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither an item nor an id comes from this adapter, so the position is the only key for
		// callers.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceData appliance = (DeviceData) appliances.get(position);
		ApplianceViewHolder vh = null;
		// The serial string chooses both the default picture and the model class that the row is
		// cast to below.
		String type = appliance
				.getSerial();

		// The default background is set only when a row is inflated, so a recycled row keeps its
		// earlier background until a photo replaces it.
		if (convertView == null) {
			vh = new ApplianceViewHolder(this);
			convertView = inflater.inflate(R.layout.appliance_list_adapter,
					null);
			vh.image = (CircleImageView) convertView
					.findViewById(R.id.appliance_item_image);
			if ("norvino".equals(type)) {
				vh.image.setBackgroundResource(R.drawable.box);

			} else if ("dehumidifier".equals(type)) {
				vh.image.setBackgroundResource(R.drawable.dehumi_titlt_photo);
			} else {
				vh.image.setBackgroundResource(R.drawable.default_photo);
			}

			RelativeLayout applianceLayout = (RelativeLayout) convertView
					.findViewById(R.id.applianceadapter_layout);
			vh.rootTempText = (TextView) applianceLayout
					.findViewById(R.id.appliance_item_root_temperature);
			vh.nameText = (TextView) applianceLayout
					.findViewById(R.id.appliance_nike_name);
			vh.roomTempText = (TextView) applianceLayout
					.findViewById(R.id.appliance_item_show_room_temperature);
			vh.modeText = (TextView) applianceLayout
					.findViewById(R.id.appliance_item_show_mode);
			vh.modeImage = (ImageView) applianceLayout
					.findViewById(R.id.appliance_item_show_mode_image);
			vh.connectTypeText = (TextView) applianceLayout
					.findViewById(R.id.appliance_item_show_connet_type);

			View powerLayout = convertView
					.findViewById(R.id.power_register_layout);
			vh.powerToggle = (ToggleButton) powerLayout
					.findViewById(R.id.home_item_show_power_tb);
			vh.statusText = (TextView) powerLayout
					.findViewById(R.id.appliance_item_show_status);
			convertView.setTag(vh);
		} else {
			vh = (ApplianceViewHolder) convertView.getTag();
		}
		// 3 shows the offline text. 1 and 2 show the live controls, labelled far and local
		// respectively. Any other value shows the missed text.
		int onlineStatus = appliance.getType();
		if (3 == onlineStatus) {
			// 离线
			vh.modeText.setVisibility(View.GONE);
			vh.modeImage.setVisibility(View.GONE);
			vh.roomTempText.setVisibility(View.GONE);
			vh.rootTempText.setVisibility(View.GONE);
			vh.connectTypeText.setVisibility(View.GONE);
			vh.powerToggle.setVisibility(View.GONE);

			vh.statusText.setText(R.string.appliance_status_offline);
			vh.statusText.setVisibility(View.VISIBLE);
		} else if (1 == onlineStatus || 2 == onlineStatus) {
			vh.modeText.setVisibility(View.VISIBLE);
			if ("aircon".equals(type)) {
				vh.modeImage.setVisibility(View.VISIBLE);
			} else {
				vh.modeImage.setVisibility(View.GONE);
			}
			vh.connectTypeText.setVisibility(View.VISIBLE);
			vh.roomTempText.setVisibility(View.VISIBLE);
			vh.rootTempText.setVisibility(View.VISIBLE);
			vh.powerToggle.setVisibility(View.VISIBLE);
			// The listener is detached while the stored state is restored, so a recycled row does
			// not report a toggle the user never made. The tag tells checkedListener which
			// position changed.
			vh.powerToggle.setOnCheckedChangeListener(null);
			vh.powerToggle.setChecked(appliance.isEnabled());
			vh.powerToggle.setOnCheckedChangeListener(checkedListener);
			vh.powerToggle.setTag(position);

			if (2 == onlineStatus) {
				vh.connectTypeText.setText(R.string.appliance_status_local);
			} else {
				// 1
				vh.connectTypeText.setText(R.string.appliance_status_far);
			}

			if (appliance.isEnabled()) {
				vh.statusText.setText(R.string.appliance_list_power_on);
			} else {
				vh.statusText.setText(R.string.appliance_list_power_off);
			}

			// These rows show only the mode, read through NamedItem.getLabel. The temperature
			// fields are hidden.
			if ("norvino".equals(type)) {
				
				vh.roomTempText.setVisibility(View.GONE);
				vh.rootTempText.setVisibility(View.GONE);
				String mode = ((NamedItem) appliances.get(position))
						.getLabel();
				if (mode != null && !"".equals(mode))
					vh.modeText.setText(getRunModeText(mode));
			} else if ("aircon".equals(type)) {
				// Air-con rows show the mode as an icon instead of text.
				vh.modeText.setVisibility(View.GONE);
				ConfigRecord config = (ConfigRecord) appliances
						.get(position);
				String mode = config.getLabel();
				if (mode != null && !"".equals(mode)) {
					vh.modeImage.setImageResource(getRunModeIcon(mode));
				}
				// getPort holds the room reading. -1 means no reading, and the text is then left
				// as it was.
				boolean isFahrenheit = config.isVisible();// 是否为华氏度
				int roomTemperature = config.getPort();
				if (isFahrenheit) {
					if (-1 != roomTemperature) {
						// Fahrenheit readings below -4 show as unknown.
						if (roomTemperature >= -4)
							vh.roomTempText.setText(roomTemperature
									+ context
											.getString(R.string.fahrenheit));
						else
							vh.roomTempText.setText(context
									.getString(R.string.unknown_value));
					}
				} else {
					if (-1 != roomTemperature) {
						// Values above 127 are treated as a signed byte, so 250 becomes -6.
						// Results below -20 show as unknown.
						if (roomTemperature > 127) {
							roomTemperature = roomTemperature - 256;
						}
						if (roomTemperature >= -20) {
							vh.roomTempText.setText(roomTemperature
									+ context
											.getString(R.string.centigrade));
						} else

							vh.roomTempText.setText(context
									.getString(R.string.unknown_value));
					}
				}

			} else if ("purify".equals(type)) {
				vh.roomTempText.setVisibility(View.GONE);
				vh.rootTempText.setVisibility(View.GONE);
				String mode = ((DeviceRecord) appliances
						.get(position)).getLabel();
				if (mode != null && !"".equals(mode))
					vh.modeText.setText(getRunModeText(mode));
			} else if ("dehumidifier".equals(type)) {
				ChannelRecord channel = (ChannelRecord) appliances
						.get(position);
				String mode = channel.getLabel();
				// For these rows getPort is a humidity shown with a percent sign, and the label
				// shows outdoor humidity.
				int roomTemperature = channel.getPort();
				vh.rootTempText.setText(R.string.outdoor_humidity);
				if (-1 != roomTemperature) {
					vh.roomTempText.setText(roomTemperature
							+ context
									.getString(R.string.percent_symbol));
				}
				if (mode != null && !"".equals(mode)) {
					// "auto" gets its own capacity text instead of the shared mode text.
					if ("auto".equals(mode))
						vh.modeText.setText(R.string.dehumi_capacity);
					else
						vh.modeText.setText(getRunModeText(mode));
				}
			} else if ("hotfan".equals(type)) {
				// getMessage is the mode and getCode is the CO2 reading. A "0" code hides the
				// reading.
				ResultRecord result = (ResultRecord) appliances
						.get(position);
				String mode = result.getMessage();
				if (mode != null && !"".equals(mode)) {
					vh.modeText.setText(getRunModeText(mode));
				} else {
					vh.modeText.setVisibility(View.INVISIBLE);
				}
				vh.rootTempText.setText(R.string.totalheatexchange_carbon_dioxide);
				String co2 = result.getCode();
				if (!"0".equals(co2)) {
					vh.roomTempText.setText(co2 + " ppm");
				} else {
					vh.roomTempText.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			vh.modeText.setVisibility(View.GONE);
			vh.modeImage.setVisibility(View.GONE);
			vh.roomTempText.setVisibility(View.GONE);
			vh.rootTempText.setVisibility(View.GONE);
			vh.connectTypeText.setVisibility(View.GONE);
			vh.powerToggle.setVisibility(View.GONE);

			vh.statusText.setText(R.string.appliance_status_missed);
			vh.statusText.setVisibility(View.VISIBLE);
		}
		// A getFirmware value that contains "%" replaces the status text, whatever state was set
		// above. getFirmware must not be null here.
		if (appliance.getFirmware().contains("%")) {
			vh.statusText.setVisibility(View.VISIBLE);
			vh.statusText.setText(appliance.getFirmware());

		}
		// The new array starts with every slot empty, so each photo is decoded again on first
		// display.
		if (isSizeChanged) {
			int leng = appliances.size();
			bitMapS = new Bitmap[leng];
			for (int i = 0; i < leng; i++) {
				bitMapS[i] = null;
			}
			isSizeChanged = false;
		}
		// photoPaths must have an entry at every position the list has.
		String photopath = (String) photoPaths.get(position);
		if ("UNKNOW_PHOTOS".equals(photopath)) {

		} else {
			// A cached bitmap is reused, but it is rounded again on each call.
			if (bitMapS[position] != null) {
				vh.image.setBackground(new BitmapDrawable(
						ImageUtils.toRoundBitmap(context, bitMapS[position])));
			} else {
				if (photopath != null) {
					String path = photopath.replaceAll("file://", "");
					BitmapFactory.Options op = new BitmapFactory.Options();
					// Decodes at a quarter of each side. For example, 4000x3000 becomes 1000x750.
					op.inSampleSize = 4;
					bitMapS[position] = BitmapFactory.decodeFile(path, op);
					// The bitmap is turned by the angle readPictureDegree reports for the file.
					int digree = ToastUtil.readPictureDegree(path);
					bitMapS[position] = ToastUtil.rotateBitmap(digree,
							bitMapS[position]);
					// A failed decode leaves the slot null, so the next getView tries again.
					if (bitMapS[position] != null) {
						BitmapDrawable drawable = new BitmapDrawable(
								ImageUtils.toRoundBitmap(context,
										bitMapS[position]));
						vh.image.setBackground(drawable);
					}
				}
			}
		}
		// The name field shows getMac.
		vh.nameText.setText(appliance.getMac());
		return convertView;
	}
}
