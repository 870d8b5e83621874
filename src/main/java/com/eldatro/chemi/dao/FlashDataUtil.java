/*
 * Combines the four DAOs to save and load complete trip records as FlashData. Each record is a
 * route plus its codes, TPS data and g-sensor events, all linked by route id. getInstance keeps
 * one shared instance and reopens the databases on every call. Saving writes the route first and
 * stops at the first step that fails. Loading lists the routes and then fetches each route's child
 * data.
 */
package com.eldatro.chemi.dao;

import android.content.Context;

import com.bridavan.chemi.function.FlashData;
import com.bridavan.chemi.function.Route;

import java.util.ArrayList;
import java.util.List;

public class FlashDataUtil {

    private static FlashDataUtil flashDataUtil;


    private TpsDao tpsDao;
    private RouteDao routeDao;
    private DtcDao dtcDao;
    private GSensorDao gSensorDao;
    private Context context;


    /**
     * The first caller's context is the one kept. Calling openDatabase on each request reopens
     * handles that closeDB may have closed.
     */
    public static FlashDataUtil getInstance(Context context) {
        if (flashDataUtil == null) {
            flashDataUtil = new FlashDataUtil(context);
        }
        flashDataUtil.openDatabase();
        return flashDataUtil;
    }

    private FlashDataUtil(Context context) {
        this.context = context;
        routeDao = new RouteDao(context);
        tpsDao = new TpsDao(context);
        dtcDao = new DtcDao(context);
        gSensorDao = new GSensorDao(context);
    }

    /**
     * All four DAOs share the static handles in ChemiBaseDao, so the first open() does the opening
     * and the later ones find the handles already set.
     */
    public void openDatabase() {

        routeDao.open();
        tpsDao.open();
        dtcDao.open();
        gSensorDao.open();
    }

    /**
     * Stops at the first failure, and earlier records stay stored because each write commits on
     * its own. For example, with [a, b, c] where b fails, the result is false, a remains stored,
     * and c is never tried.
     */
    public boolean insertFlashDatas(List<FlashData> flashDatas) {
        boolean isSuccess = true;
        for (FlashData flashData : flashDatas) {
            boolean flag = insertFlashData(flashData);
            if (!flag) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    public boolean isExist(long routerId) {
        return routeDao.existRoueById(routerId);
    }

    /**
     * The route must be inserted first, and insertRoute fails for an id that already exists, so a
     * record whose route is already stored adds no child rows. Codes and g-sensor lists are
     * skipped when null or empty, while TPS data is skipped only when null. A failure partway
     * through leaves the rows already written.
     */
    public boolean insertFlashData(FlashData flashData) {
        Route route = flashData.getRoute();
        boolean isSuccess = true;
        // 先插入 route
        isSuccess = routeDao.insertRoute(route);
        if (isSuccess) {
            if (flashData.getDtc() != null && flashData.getDtc().size() > 0) {
                isSuccess = dtcDao.insertDtcs(route.getRouteID(), flashData.getDtc());
            }

            if (isSuccess) {
                if (flashData.getTps() != null) {
                    isSuccess = tpsDao.insertTps(route.getRouteID(), flashData.getTps());
                }
                if (isSuccess) {
                    if (flashData.getgSensor() != null && flashData.getgSensor().size() > 0) {
                        isSuccess = gSensorDao.insertGSensors(route.getRouteID(), flashData.getgSensor());
                    }
                }
            }
        }
        return isSuccess;
    }



    public List<FlashData> findFlashDataAll() {

        List<FlashData> flashDatas = new ArrayList<>();
        // Routes come back ordered by routeId descending, so the result lists the highest ids
        // first. Each route then costs three more queries.
        List<Route> routes = routeDao.findRouteAll();
        for (Route r : routes) {
            FlashData flashData = new FlashData();
            flashData.setRoute(r);

            flashData.setDtc(dtcDao.findDtcsByRouteId(r.getRouteID()));

            flashData.setgSensor(gSensorDao.findGsensorsByRouteId(r.getRouteID()));

            flashData.setTps(tpsDao.findTpsByRouteId(r.getRouteID()));

            flashDatas.add(flashData);

        }

        return flashDatas;
    }


    public boolean isOpen() {
        // The handles are shared, so checking through gSensorDao reflects the state of all four
        // DAOs.
        return gSensorDao.isOpen();
    }

    public void closeDB() {
        // The first close() shuts the shared handles and nulls them, so the three calls after it
        // find nothing to close.
        gSensorDao.close();
        tpsDao.close();
        dtcDao.close();
        routeDao.close();
    }

}
