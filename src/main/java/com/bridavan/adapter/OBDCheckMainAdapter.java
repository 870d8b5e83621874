/*
 * Builds the main check screen as a list of sections, each a CarCheckMainUiSet shown as a title
 * above a nested ListView backed by OBDCheckMainItemAdapter. For each section, getView turns every
 * label into a map holding its index, an icon from OBDDataUtil.carCheckItemIcon at the same index,
 * the label, the section title, the section parameter and the car-info flag. Tapping a nested item
 * copies parameter, flag and title from that map into fields, then selectItem uses the item's
 * index to pick the activity to start and passes those fields as intent extras. The fields are
 * shared, so they hold the values of the last tapped item.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.check.ui.OBDCheckUiCarInfoActivity;
import com.bridavan.check.ui.OBDCheckUiDataStreamActivity;
import com.bridavan.check.ui.OBDCheckUiElementTestingActivity;
import com.bridavan.check.ui.OBDCheckUiFreezeFrameDataActivity;
import com.bridavan.check.ui.OBDCheckUiOxygenSensorCheckFirstActivity;
import com.bridavan.check.ui.OBDCheckUiPrepareCheckActivity;
import com.bridavan.check.ui.OBDCheckUiReadFaultCodeActivity;
import com.bridavan.check.ui.OBDCheckUiVehicleMonitorTestingActivity;
import com.bridavan.entity.CarCheckMainUiSet;
import com.bridavan.util.OBDDataUtil;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OBDCheckMainAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CarCheckMainUiSet> mListSets;
    private Context context;
    /**
     * Replaced with a new list on every getView call; each nested adapter keeps the list it was
     * built with.
     */
    private List<Map<String, Object>> mListMaps;
    /**
     * These three fields are written by the click listener immediately before selectItem reads
     * them, so they are only meaningful during a click.
     */
    private short itemParameter;
    private String carInfoFlag;
    private String ecuIdTitle;
    private String evapTestResulst = null;

    public OBDCheckMainAdapter(Context context, List<CarCheckMainUiSet> sets) {
        this.context = context;
        this.mListSets = sets;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mListSets.size();
    }

    public Object getItem(int position) {
        return mListSets.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        CheckMainViewHolder holder;
        if (null == v) {
            // Built with no parent, so the row's own layout parameters are not taken from the
            // outer list.
            v = (LinearLayout) mInflater.inflate(R.layout.check_ui_main_item, null);
            holder = new CheckMainViewHolder();

            holder.mTextView = (TextView) v.findViewById(R.id.tv_checkUiItemMainTitle);
            OBDUtil.setTextAttr(holder.mTextView, OBDUiActivity.mScreenSize, 3, 1);

            holder.mListView = (ListView) v.findViewById(R.id.lv_checkUiItemMain);

            v.setTag(holder);
        } else {
            holder = (CheckMainViewHolder) v.getTag();
        }

        // A fresh list per bind keeps sections apart; reusing one list would make every nested
        // adapter show the same items.
        mListMaps = new ArrayList<Map<String, Object>>();
        CarCheckMainUiSet set = mListSets.get(position);

        String title = set.getCarCheckMainUiTitle();
        String[] items = set.getCarCheckMainUiValues();
        short parameter = set.getCarCheckMainUiParameter();
        String flag = set.getCarInfoFlag();

        holder.mTextView.setText(title);

        // The index i is both the icon index and the "id" that selectItem switches on, so position
        // 0 in any section opens fault-code reading, 1 the data stream, 2 freeze frame and so on.
        // carIconItemIcon must have at least items.length entries or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i++) {
            String itemValue = items[i];
            int itemIconId = OBDDataUtil.carCheckItemIcon[i];
            Map<String, Object> item = new HashMap<String, Object>();

            // These keys must match the ones read in onItemClick and in OBDCheckMainItemAdapter;
            // id is boxed as Integer and parameter as Short, which is what the casts there expect.
            item.put("id", i);
            item.put("icon", itemIconId);
            item.put("value", itemValue);
            item.put("title", title);
            item.put("parameter", parameter);
            item.put("carInfoFlag", flag);

            mListMaps.add(item);
        }

        // A new nested adapter is built on every bind, even for a recycled row, so the nested list
        // always reflects the current section.
        OBDCheckMainItemAdapter adapter = new OBDCheckMainItemAdapter(context, mListMaps);

        holder.mListView.setAdapter(adapter);
        // Called after setAdapter so the height is worked out from the rows just set.
        OBDUtil.setListViewHeightBasedOnChildren(holder.mListView);

        // One listener serves every nested list; it tells sections apart by reading the map from
        // the clicked list's own adapter.
        holder.mListView.setOnItemClickListener(mOnItemClickListener);

        return v;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast is unchecked; it holds because OBDCheckMainItemAdapter.getItem returns the
            // maps built in getView.
            Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);

            int key = (Integer) map.get("id");
            map.get("icon");
            map.get("value");
            itemParameter = (Short) map.get("parameter");
            carInfoFlag = (String) map.get("carInfoFlag");
            ecuIdTitle = (String) map.get("title");
            // selectItem declares UnsupportedEncodingException, so it is caught here; the click
            // then just ends with a printed stack trace.
            try {
                selectItem(key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes 0 to 2 pass carInfoFlag, parameter and ecuIdTitle; 3, 5, 6 and 7 pass only parameter
     * and ecuIdTitle; 4 goes through delData. Example: tapping the third label (index 2) of a
     * section starts the freeze-frame activity with that section's parameter, flag and title.
     */
    private void selectItem(int key) throws UnsupportedEncodingException {
        switch (key) {
            case 0:
                // 读取故障码
                Intent readFault = new Intent(context, OBDCheckUiReadFaultCodeActivity.class);
                readFault.putExtra("carInfoFlag", carInfoFlag);
                readFault.putExtra("parameter", itemParameter);
                readFault.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(readFault);
                break;

            case 1:
                Intent readStream = new Intent(context, OBDCheckUiDataStreamActivity.class);
                readStream.putExtra("carInfoFlag", carInfoFlag);
                readStream.putExtra("parameter", itemParameter);
                readStream.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(readStream);
                break;

            case 2:
                Intent freezeFrame = new Intent(context, OBDCheckUiFreezeFrameDataActivity.class);
                freezeFrame.putExtra("carInfoFlag", carInfoFlag);
                freezeFrame.putExtra("parameter", itemParameter);
                freezeFrame.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(freezeFrame);
                break;

            case 3:
                Intent prepare = new Intent(context, OBDCheckUiPrepareCheckActivity.class);
                prepare.putExtra("parameter", itemParameter);
                prepare.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(prepare);
                break;

            case 4:
                delData();
                break;

            case 5:
                Intent oxygenSensor = new Intent(context, OBDCheckUiOxygenSensorCheckFirstActivity.class);
                oxygenSensor.putExtra("parameter", itemParameter);
                oxygenSensor.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(oxygenSensor);
                break;

            case 6:
                Intent vehicleMonitor = new Intent(context, OBDCheckUiVehicleMonitorTestingActivity.class);
                vehicleMonitor.putExtra("parameter", itemParameter);
                vehicleMonitor.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(vehicleMonitor);
                break;

            case 7:
                Intent elementTesting = new Intent(context, OBDCheckUiElementTestingActivity.class);
                elementTesting.putExtra("parameter", itemParameter);
                elementTesting.putExtra("ecuIdTitle", ecuIdTitle);
                context.startActivity(elementTesting);
                break;

            // Labels at index 8 or above are shown but do nothing when tapped.
            default:
                break;
        }
    }

    /**
     * 读取车辆信息
     *
     * @throws UnsupportedEncodingException
     */
    public void delData() throws UnsupportedEncodingException {

        // Unlike indexes 0 to 2, carInfoFlag is not put on this intent; only parameter and
        // ecuIdTitle are passed.
        final Intent diagConfig = new Intent(context, OBDCheckUiCarInfoActivity.class);
        diagConfig.putExtra("parameter", itemParameter);
        diagConfig.putExtra("ecuIdTitle", ecuIdTitle);
        context.startActivity(diagConfig);

    }

    class CheckMainViewHolder {
        TextView mTextView;
        ListView mListView;
    }
}
