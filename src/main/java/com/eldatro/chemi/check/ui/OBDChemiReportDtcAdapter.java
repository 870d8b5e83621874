/*
 * Sorts diagnostic trouble codes into four fixed system groups for an expandable list. The
 * constructor turns each DTC id into a byte-style array and looks it up with
 * DataBaseBin.searchDTC. Each code that is found goes into the engine, transmission, chassis or
 * chassisBody list according to its id range. Group titles come from DataBaseBin.searchText. A
 * group row shows the error icon when its group has codes and the normal icon when it has none,
 * and child rows show each code and its description. The groups are built once in the constructor
 * and not rebuilt.
 */
package com.eldatro.chemi.check.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DTC_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.chemi.function.DTC;
import com.bridavan.comm.DataArray;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class OBDChemiReportDtcAdapter extends BaseExpandableListAdapter {

    /**
     * Holds exactly four groups in the order engine, transmission, chassis, chassisBody, added by
     * initData. A group may be empty.
     */
    private List<DTCSort> dtcSorts;
    private Context context;

    public OBDChemiReportDtcAdapter(Context context, List<DTC> systemCodeList) {
        this.context = context;
        dtcSorts = new ArrayList<>();
        initData(systemCodeList);

    }

    /**
     * Results depend on the order of systemCodeList: codes keep their input order inside each
     * group.
     */
    private void initData(List<DTC> systemCodeList) {
        List<DTC_File> engineCodeList = new ArrayList<>();
        List<DTC_File> transmissionCodeList = new ArrayList<>();
        List<DTC_File> chassisCodeList = new ArrayList<>();
        List<DTC_File> chassisBodyCodeList = new ArrayList<>();
        for (int i = 0; i < systemCodeList.size(); i++) {
            int dtCid = systemCodeList.get(i).getDTCid();
            // The id is spread big-endian over the last four of six shorts, and indices 0 and 1
            // stay zero. For example, dtCid 0x0133 gives [0, 0, 0, 0, 0x01, 0x33].
            short[] dtcArray = new short[6];
            dtcArray[2] = (short) (dtCid >> 24);
            dtcArray[3] = (short) (dtCid >> 16);
            dtcArray[4] = (short) (dtCid >> 8);
            dtcArray[5] = (short) (dtCid & 0xFF);
            DataArray dataArray = new DataArray(dtcArray, dtcArray.length);
            try {
                DTC_File dtcFile = DataBaseBin.searchDTC(dataArray);
                // A code the lookup does not find is left out of every group. When an
                // UnsupportedEncodingException is thrown, the stack trace is printed, that code is
                // dropped, and the loop goes on with the next code.
                if (dtcFile.isSearch()) {
                    // The groups are split by id range: below 0x4000 goes to engine, 0x4000 to
                    // 0x3FFF above that goes to transmission, 0x8000 to 0xBFFF goes to chassis,
                    // and everything else goes to chassisBody. For example, 0x4105 lands in
                    // transmission.
                    if (dtCid < 0x4000) {
                        engineCodeList.add(dtcFile);
                    } else if (dtCid < 0x8000) {
                        transmissionCodeList.add(dtcFile);
                    } else if (dtCid < 0xC000) {
                        chassisCodeList.add(dtcFile);
                    } else {
                        chassisBodyCodeList.add(dtcFile);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        // Each title comes from a text-key lookup. If the lookup fails, getTextString returns null
        // and that group's name stays null.
        DTCSort engineDTC = new DTCSort(getTextString("0x02,0x00,0x00,0x00,0x00,0x0D"), engineCodeList);
        DTCSort transmissionDTC = new DTCSort(getTextString("0x02,0x00,0x00,0x00,0x00,0x25"), transmissionCodeList);
        DTCSort chassisDTC = new DTCSort(getTextString("0x02,0x00,0x00,0x00,0x00,0x26"), chassisCodeList);
        DTCSort chassisBodyDTC = new DTCSort(getTextString("0x02,0x00,0x00,0x00,0x00,0x27"), chassisBodyCodeList);

        // This insertion order fixes the group positions that the get* methods index by.
        dtcSorts.add(engineDTC);
        dtcSorts.add(transmissionDTC);
        dtcSorts.add(chassisDTC);
        dtcSorts.add(chassisBodyDTC);
    }

    /**
     * Looks up display text for a key and returns its textORhelp() value. After an
     * UnsupportedEncodingException it prints the trace and returns null. It does the same lookup
     * as TextUtil.getTextString.
     */
    public String getTextString(String str) {
        try {
            return DataBaseBin.searchText(str).textORhelp();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return dtcSorts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This count is the group's list size, so an empty group expands to nothing but still
        // shows as a row.
        return dtcSorts.get(groupPosition).getDtcs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dtcSorts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dtcSorts.get(groupPosition).getDtcs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because only childPosition is used. That is consistent
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolderView groupHolderView;
        DTCSort dtcSort = dtcSorts.get(groupPosition);
        if (convertView == null) {
            groupHolderView = new GroupHolderView();
            // Group rows reuse chemi_text_img_item, the same layout the checking list uses for its
            // rows.
            convertView = View.inflate(context, R.layout.chemi_text_img_item, null);
            groupHolderView.mTvSystemName = (TextView) convertView.findViewById(R.id.tv_text1);
            groupHolderView.mIvSysStateIcon = (ImageView) convertView.findViewById(R.id.iv_img1);
            convertView.setTag(groupHolderView);
        } else {
            groupHolderView = (GroupHolderView) convertView.getTag();
        }
        groupHolderView.mTvSystemName.setText(dtcSort.getName());
        // The icon tracks whether any found code landed in this group, not the status of
        // individual codes.
        if (dtcSort.getDtcs().size() > 0) {
            groupHolderView.mIvSysStateIcon.setImageResource(R.drawable.chemi_check_load_error);
        } else {
            groupHolderView.mIvSysStateIcon.setImageResource(R.drawable.chemi_check_load_normal);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolderView childHolderView = null;
        DTC_File dtc = dtcSorts.get(groupPosition).getDtcs().get(childPosition);
        if (convertView == null) {
            childHolderView = new ChildHolderView();
            convertView = View.inflate(context, R.layout.chemi_report_dtc_item, null);
            childHolderView.mTvDtcName = (TextView) convertView.findViewById(R.id.tv_text1);
            childHolderView.mTvDtcDesc = (TextView) convertView.findViewById(R.id.tv_text2);
            convertView.setTag(childHolderView);
        } else {
            childHolderView = (ChildHolderView) convertView.getTag();
        }
        // Shows the code text from dtcID() over its description.
        childHolderView.mTvDtcName.setText(dtc.dtcID());
        childHolderView.mTvDtcDesc.setText(dtc.getDtcDescription());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be expanded into view but not selected.
        return false;
    }


    static class GroupHolderView {
        ImageView mIvSysStateIcon;
        TextView mTvSystemName;
    }

    /**
     * A titled group that stores the list reference it is given. It is an inner, non-static class,
     * so each instance keeps a reference to its adapter.
     */
    class DTCSort {
        private String name;
        private List<DTC_File> dtcs;

        public DTCSort() {
        }

        public DTCSort(String name, List<DTC_File> dtcs) {
            this.name = name;
            this.dtcs = dtcs;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<DTC_File> getDtcs() {
            return dtcs;
        }

        public void setDtcs(List<DTC_File> dtcs) {
            this.dtcs = dtcs;
        }
    }

    static class ChildHolderView {
        TextView mTvDtcName;
        TextView mTvDtcDesc;
    }
}
