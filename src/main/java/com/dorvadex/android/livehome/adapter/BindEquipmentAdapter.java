/*
 * Lists DeviceEntry records for binding, with each row showing the entry's id, ip and a localized
 * type name. A row's TextViews are kept in a BindEquipmentViewHolder in the view's tag, so they
 * are looked up only when the row is first inflated.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.DeviceEntry;

import java.util.ArrayList;

public class BindEquipmentAdapter extends BaseAdapter {
	Context context;
	 private LayoutInflater inflater;
	private ArrayList devices;
	public BindEquipmentAdapter(Context context, ArrayList devices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	/**
	 * 判断设备类型
	 */
	private int getTypeName(String type) {
		// Types not listed here give R.string.unknow_type. A null type throws, because equals is
		// called on it.
		int id = R.string.unknow_type;
		if (type.equals("aircon")) {
			id = R.string.air_condition;
		} else if (type.equals("purify")) {
			id = R.string.air_purifier;
		} else if (type.equals("dehumidifier")) {
			id = R.string.dehumidifier;
		} else if (type.equals("hotfan")) {
			id = R.string.horfan;
		}  else if (type.equals("norvino")) {
			id = R.string.norvino;
		}else if (type.equals("stove")) {
			id = R.string.fotile_stove;
		}
		return id;
	}
	public DeviceEntry getDevice(int position) {
		return (DeviceEntry) devices.get(position);
	}
	@Override
	public int getCount() {
		// devices must not be null.
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the position is the only key.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BindEquipmentViewHolder vh = null;
		if (convertView == null) {
			vh = new BindEquipmentViewHolder(this);
			convertView = inflater.inflate(R.layout.bind_equipment_list,null);
			vh.idView = (TextView ) convertView.findViewById(R.id.tv_device_id);
			vh.typeView = (TextView ) convertView.findViewById(R.id.tv_device_type);
			vh.ipView = (TextView ) convertView.findViewById(R.id.tv_device_ip);
			convertView.setTag(vh);
		} else {
			vh = (BindEquipmentViewHolder) convertView.getTag();
		}
		DeviceEntry device = (DeviceEntry) devices.get(position);
		String devId = device.getId();
		String devType = device.getType();
		vh.idView.setText(devId);
		vh.ipView.setText(device.getIp());
		// The type name is a string resource id, so setText looks up the localized text.
		int typeName = getTypeName(devType);
		vh.typeView.setText(typeName);
		return convertView;
	}

}
