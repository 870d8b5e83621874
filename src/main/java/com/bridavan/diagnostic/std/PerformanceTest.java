/*
 * Produces live readings for vehicle performance tests: a chart point of speed, rpm and elapsed
 * seconds; power and torque estimated from the speed change between two calls; and progress of a
 * 0-to-400 m run or a run between two speeds. Readings come either from a Function's
 * readDataStream or from DataStream_STD.readDS, which fills static DataStream_STD fields that
 * these methods then read. Start-time and start-distance flags in DataStream_STD act as latches:
 * while one is set, the next call copies the current counter as the baseline and clears it, and
 * later calls report the difference. Each method is meant to be polled repeatedly, and
 * testChartNmKw keeps the previous sample in instance fields, so its caller must reuse one
 * instance.
 */
package com.bridavan.diagnostic.std;

import com.eldatro.config.OBDConfig;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.chemi.function.Function;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.PinCheckError;
import com.bridavan.diagnostic.std.datatype.PerformanceTest_DataType_STD;
import com.bridavan.entity.OBDTestChartData;
import com.bridavan.protocol.CurrentData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

//性能测试(公制和英制均可)
public class PerformanceTest {

    /**
     * Millis of the first Function-based reading; zero means not yet set, and both chart methods
     * share it, so elapsed time counts from whichever ran first.
     */
    private long startTime;

    /**
     * Speed of the current testChartNmKw sample, in the display unit (km/h or mph).
     */
    private float currentSpeed = 0;

    /**
     * Speed from the previous testChartNmKw call, compared against currentSpeed to detect
     * acceleration.
     */
    private float lastSpeed = 0;

    private long lastTime = 0;

    private long currentTime = 0;

    /**
     * True until testChartNmKw has run once; that first call only seeds lastSpeed and lastTime and
     * returns null.
     */
    private boolean isFirst = true;

    private Function func = null;

    /**
     * @return OBD 加速图表数据（速度、转速、时间）
     * @throws UnsupportedEncodingException
     * @throws InterruptedException
     */

    public OBDTestChartData testChartRatio() throws UnsupportedEncodingException, InterruptedException {
        CurrentData.isStopSendReceive = false;
        OBDTestChartData obdTestChart = new OBDTestChartData();
        Function function;
        if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
            function = OBDConfig.getInstance().getFunction();
            if (function != null) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // The difference is cast to int before dividing, giving whole seconds, e.g. 2500
                // ms gives 2.
                int time = (int) (System.currentTimeMillis() - startTime) / 1000;
                try {
                    // A null stream returns a chart with no fields set.
                    DataStream dataStream = function.readDataStream(new byte[]{0x00, 0x01});
                    if (dataStream == null) {
                        return obdTestChart;
                    }
                    int speed = dataStream.getSpeed();
                    // Any non-zero speedUnit is treated as miles, e.g. 100 km/h / 1.609 = 62.15,
                    // truncated to 62.
                    if (DataStream_STD.speedUnit != 0) {
                        speed = (int) (speed / 1.609f); // mile/h
                    }
                    obdTestChart.setchartDataSpeed(String.format("%d", speed));
                    obdTestChart.setchartDataRpm(String.format("%d", dataStream.getRpm()));
                    obdTestChart.setchartDataTime(time);
                    return obdTestChart;
                } catch (PinCheckError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (OBDConfig.hwType == OBDConfig.IOBD2 || OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
            String rpmPid = "0x00,0x00,0x00,0x00,0x00,0x0D";
            String speedPid = "0x00,0x00,0x00,0x00,0x00,0x0C";
            String odometerPid = "0x00,0x00,0x00,0x02,0x00,0x02";
            String[] pidList = new String[]{rpmPid, speedPid, odometerPid};
            // A timeout on one PID is only logged, so the loop still reads the remaining PIDs.
            for (String pid : pidList) {
                try {
                    DataStream_STD.readDS(pid);
                } catch (CommTimeOut commTimeOut) {
                    commTimeOut.printStackTrace();
                }
            }
            DataStream_STD.testTimeStart = true;
            // Latches the run baseline on the first call after z4StartTime is set; later calls
            // leave it untouched.
            if (DataStream_STD.z4StartTime) {
                DataStream_STD.zeroTo400StartTime = DataStream_STD.zeroTo400Time;
                DataStream_STD.z4StartTime = false;
            }
            // Elapsed ms since the baseline; the chart gets it divided by 1000.
            DataStream_STD.zeroTo400RealTime = DataStream_STD.zeroTo400Time - DataStream_STD.zeroTo400StartTime;
            int tmpSpeed = (int) DataStream_STD.currentSpeed;
            if (DataStream_STD.speedUnit == 0) { // km/h
                obdTestChart.setchartDataSpeed(String.format("%d", tmpSpeed));
            } else {  // mile/h
                tmpSpeed = (int) (DataStream_STD.currentSpeed / 1.609f);
                obdTestChart.setchartDataSpeed(String.format("%d", tmpSpeed));
            }

            obdTestChart.setchartDataRpm(String.format("%d", DataStream_STD.rpm));
            obdTestChart.setchartDataTime(DataStream_STD.zeroTo400RealTime / 1000);
        }
        return obdTestChart;
    }

    /**
     * @return OBD 马力输出结果
     * @throws UnsupportedEncodingException
     * @throws InterruptedException
     * @throws CommTimeOut
     */
    public OBDTestChartData testChartNmKw() throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
        // Locks on the class, so calls from every instance run one at a time; all of them write
        // DataStream_STD.currentSpeed and rpm.
        synchronized (PerformanceTest.class) {
            float time = 0, acceleratedSpeed = 0, Kw = 0, Nm = 0;
            int rpm = 0;
            CurrentData.isStopSendReceive = false;
            DataStream dataStream = null;

            OBDTestChartData obdTestChart = new OBDTestChartData();
            String rpmPid = "0x00,0x00,0x00,0x00,0x00,0x0D";
            String speedPid = "0x00,0x00,0x00,0x00,0x00,0x0C";
            String odometerPid = "0x00,0x00,0x00,0x02,0x00,0x02";
            String[] pidArr = {rpmPid, speedPid, odometerPid};

            // Taken before the read so the time step matches when this sample was requested.
            currentTime = System.currentTimeMillis();
            if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                func = OBDConfig.getInstance().getFunction();
                if (func == null) {
                    return obdTestChart;
                }
                try {
                    dataStream = func.readDataStream(new byte[]{0x00, 0x01});
                    if (dataStream == null) {
                        return obdTestChart;
                    }
                    // Caps rpm at 7800 before it is used as a divisor in the torque formula.
                    rpm = dataStream.getRpm() > 7800 ? 7800 : dataStream.getRpm();

                    // Speed is scaled by speedAdjustment and truncated; in miles mode a raw 100
                    // with adjustment 1.0 gives 100 / 1.6093 = 62.
                    if (DataStream_STD.speedUnit == 0) {
                        currentSpeed = (int) (dataStream.getSpeed() * DataStream_STD.speedAdjustment);
                    } else {
                        currentSpeed = (int) ((dataStream.getSpeed() * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                    // Publishes the values to DataStream_STD so the other tests see them.
                    DataStream_STD.currentSpeed = currentSpeed;
                    DataStream_STD.rpm = rpm;
                } catch (PinCheckError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (OBDConfig.hwType == OBDConfig.IOBD2 || OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
                // Unlike the other methods, a CommTimeOut here is not caught and leaves the method
                // before lastSpeed and lastTime are updated.
                for (String pid : pidArr) {
                    DataStream_STD.readDS(pid);
                }
                currentSpeed = DataStream_STD.currentSpeed;
                rpm = DataStream_STD.rpm;
            }
            try {
                // Only a rising speed yields output; an equal or falling speed reports zero power
                // and torque.
                if (currentSpeed > lastSpeed) {
                    float speedKmh = currentSpeed;
                    float lastSpeedKmh = lastSpeed;
                    if (DataStream_STD.speedUnit == 1 && (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO)) {
                        // Converts mph back to km/h, since the formulas below expect km/h.
                        // lastSpeed keeps the unconverted value for the next comparison.
                        speedKmh = (float) (currentSpeed * 1.6093);
                        lastSpeedKmh = (float) (lastSpeed * 1.6093);
                    }
                    // Whole seconds, truncated; a gap under one second (e.g. 800 ms gives 0) is
                    // raised to 1 so the divisor is never zero.
                    long timeDiff = (currentTime - lastTime) / 1000;
                    timeDiff = timeDiff == 0 ? 1 : timeDiff;
                    // Converts the km/h change to m/s per second, e.g. 36 to 54 km/h over 2 s
                    // gives 18 * 1000 / 3600 / 2 = 2.5.
                    acceleratedSpeed = (float) ((speedKmh - lastSpeedKmh) * 1000.0 / 3600.0 / timeDiff); // m/s^2
                    // weight * a * v / 3.6 / 1000 is the power, multiplying by 9549 / rpm gives
                    // torque, and dividing by 9.8 scales it down by g; e.g. weight 1500, a 2.5, v
                    // 54 and rpm 3000 give 56.25 * 9549 / 3000 = 179.05, then 18.27.
                    Nm = (float) (DataStream_STD.weight * acceleratedSpeed * speedKmh / 3.6 / 1000.0
                            * 9549.0 / rpm / 9.8);
                    // torqueUnit 0 multiplies back to 179.05 in the example, 2 gives 18.27 /
                    // 0.13826 = 132.1, and any other value keeps 18.27.
                    if (DataStream_STD.torqueUnit == 0) {
                        Nm = (float) (Nm * 9.8);
                    } else if (DataStream_STD.torqueUnit == 2) {
                        Nm = (float) (Nm / 0.13826);
                    }
                    // The same product as in the torque line without the rpm step, e.g. 56.25 for
                    // the example figures.
                    Kw = (float) (DataStream_STD.weight * acceleratedSpeed * speedKmh / 3.6 / 1000.0);
                } else {
                    Kw = 0;
                    Nm = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the calculation threw, so the next call always compares
                // against this sample; on the first call the return in here overrides the result.
                lastSpeed = currentSpeed;
                lastTime = currentTime;
                if (isFirst) {
                    isFirst = false;
                    return null;
                }
            }
            if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
                // Time is set only when a stream was read; on a failed read the chart carries the
                // computed values with no time.
                if (dataStream != null) {
                    time = (int) (System.currentTimeMillis() - startTime) / 1000;
                    obdTestChart.setchartDataTime((int) time);
                }
            } else if (OBDConfig.hwType == OBDConfig.IOBD2 || OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
                DataStream_STD.testTimeStart = true;

                // Same baseline latch as in testChartRatio, shared through DataStream_STD.
                if (DataStream_STD.z4StartTime) {
                    DataStream_STD.zeroTo400StartTime = DataStream_STD.zeroTo400Time;
                    DataStream_STD.z4StartTime = false;
                }
                DataStream_STD.zeroTo400RealTime = DataStream_STD.zeroTo400Time - DataStream_STD.zeroTo400StartTime;
                obdTestChart.setchartDataTime(DataStream_STD.zeroTo400RealTime / 1000);
            }

            // Torque is stored in the rpm field and power in the speed field, each rounded to two
            // decimals, e.g. 179.0496 gives "179.05".
            obdTestChart.setchartDataRpm(String.valueOf(setScale(Nm, 2)));
            obdTestChart.setchartDataSpeed(String.valueOf(setScale(Kw, 2)));
            return obdTestChart;
        }
    }

    /**
     * new BigDecimal(double) uses the exact binary value, so 2.345 (stored slightly below) rounds
     * to 2.34; NaN or infinity makes the constructor throw, and the method then returns 0.
     */
    private static double setScale(double value, int newScale) {
        try {
            BigDecimal b = new BigDecimal(value);
            double f = b.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // zeroTo400Test：Moduled1("0x00,0x00,0x00,0x02,0x00,0x04"),distance("0x00,0x00,0x00,0x02,0x00,0x02")
    public static PerformanceTest_DataType_STD zeroTo400Test() throws UnsupportedEncodingException, InterruptedException {

        PerformanceTest_DataType_STD DiagnosticTest = null;
        CurrentData.isStopSendReceive = false;
        String rpmPid = "0x00,0x00,0x00,0x00,0x00,0x0D";
        // The speed PID here differs from the one the chart methods read.
        String speedPid = "0x00,0x00,0x00,0x02,0x00,0x04";
        String odometerPid = "0x00,0x00,0x00,0x02,0x00,0x02";
        String[] pidArr = {rpmPid, speedPid, odometerPid};

        for (String pid : pidArr) {
            try {
                DataStream_STD.readDS(pid);
            } catch (CommTimeOut commTimeOut) {
                commTimeOut.printStackTrace();
            }
        }
        DiagnosticTest = new PerformanceTest_DataType_STD();
        // Before the vehicle moves and before a run has started, only the current speed is filled
        // in.
        if (DataStream_STD.currentSpeed <= 0 && !DataStream_STD.testTimeStart) { // 速度未开始加，则只返回当前实时速度显示
            DiagnosticTest.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
            return DiagnosticTest;
        }
        DataStream_STD.testTimeStart = true;

        if (DataStream_STD.z4StartTime) {
            DataStream_STD.zeroTo400StartTime = DataStream_STD.zeroTo400Time;
            DataStream_STD.z4StartTime = false;
        }
        DataStream_STD.zeroTo400RealTime = DataStream_STD.zeroTo400Time - DataStream_STD.zeroTo400StartTime;
        // Distance gets the same one-time baseline latch as time.
        if (DataStream_STD.z4StartDistance) {
            DataStream_STD.zeroTo400StartDistance = DataStream_STD.distance;
            DataStream_STD.z4StartDistance = false;
        }
        DataStream_STD.zeroTo400RealDistance = DataStream_STD.distance - DataStream_STD.zeroTo400StartDistance;
        DiagnosticTest.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
        // Distance is kept in km and shown in metres, e.g. 0.125 gives "125".
        DiagnosticTest.setDistance(String.format("%d", (int) (DataStream_STD.zeroTo400RealDistance * 1000)));
        DiagnosticTest.setTime(String.format("%d", (int) (DataStream_STD.zeroTo400RealTime / 1000.0f)));

        // Ends the run at 0.4 km, e.g. 0.41 reports "410" and sets testOver.
        if (DataStream_STD.zeroTo400RealDistance >= 0.4) { // km
            DiagnosticTest.setTestOver(true);
        }
        return DiagnosticTest;
    }

    /****加减速测试、Moduled1("0x00,0x00,0x00,0x02,0x00,0x04"),distance("0x00,0x00,0x00,0x02,0x00,0x02")*/
    public static PerformanceTest_DataType_STD addAndSubTest(int fromSpeed, int toSpeed)
            throws UnsupportedEncodingException, InterruptedException {
        CurrentData.isStopSendReceive = false;
        PerformanceTest_DataType_STD performanceTestDST = new PerformanceTest_DataType_STD();
        String rpmPid = "0x00,0x00,0x00,0x00,0x00,0x0D";
        String speedPid = "0x00,0x00,0x00,0x02,0x00,0x04";
        String odometerPid = "0x00,0x00,0x00,0x02,0x00,0x02";
        String[] pidArr = {rpmPid, speedPid, odometerPid};
        for (String pid : pidArr) {
            try {
                DataStream_STD.readDS(pid);
            } catch (CommTimeOut commTimeOut) {
                commTimeOut.printStackTrace();
            }
        }
        // Equal speeds end the test at once with zero time and distance.
        if (fromSpeed - toSpeed == 0) {
            DataStream_STD.addSubRealDistance = 0;
            DataStream_STD.addSubRealTime = 0;
            performanceTestDST.setTestOver(true);
        } else if (fromSpeed - toSpeed > 0) {  // 减速测试 speed从大到小 fromSpeed>=currentSpeed>=toSpeed
            // A deceleration run waits until speed is within toSpeed..fromSpeed; unlike the
            // acceleration branch it does not return here and falls through to the checks below.
            if ((DataStream_STD.currentSpeed>fromSpeed || DataStream_STD.currentSpeed < toSpeed) && !DataStream_STD.testTimeStart) {
                // 速度未开始减速，只显示当前实时速度
                performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
            } else {
                DataStream_STD.testTimeStart = true;
                if (!DataStream_STD.asTestStart) {
                    performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
                }
                // Timing starts only once speed is at or below fromSpeed and above zero, so a
                // stopped vehicle never starts it.
                if (DataStream_STD.currentSpeed <= fromSpeed && DataStream_STD.currentSpeed > 0) {
                    DataStream_STD.asTestStart = true;
                }
                // Time and distance baselines latch on the first started call, as in
                // zeroTo400Test.
                if (DataStream_STD.asTestStart) {
                    if (DataStream_STD.asStartTime) {
                        DataStream_STD.addSubStartTime = DataStream_STD.addSubTime;
                        DataStream_STD.asStartTime = false;
                    }
                    DataStream_STD.addSubRealTime = DataStream_STD.addSubTime - DataStream_STD.addSubStartTime;

                    if (DataStream_STD.asStartDistance) {
                        DataStream_STD.addSubStartDistance = DataStream_STD.distance;
                        DataStream_STD.asStartDistance = false;
                    }
                    DataStream_STD.addSubRealDistance = DataStream_STD.distance - DataStream_STD.addSubStartDistance;
                    performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
                    performanceTestDST.setDistance(String.format("%d", (int) (DataStream_STD.addSubRealDistance * 1000)));
                    performanceTestDST.setTime(String.format("%d", (int) (DataStream_STD.addSubRealTime / 1000)));
                    // Ends once speed reaches toSpeed, e.g. a 100-to-20 run ends at the first
                    // reading of 20 or less.
                    if (DataStream_STD.currentSpeed <= toSpeed) {
                        performanceTestDST.setTestOver(true);
                    }
                }
            }
            if (!DataStream_STD.asTestStart) {
                performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
            }
            // Like the check above, this needs a moving vehicle inside the run.
            if (DataStream_STD.currentSpeed <= fromSpeed && DataStream_STD.currentSpeed > 0 && DataStream_STD.testTimeStart) {
                DataStream_STD.asTestStart = true;
            }
        } else if (fromSpeed - toSpeed < 0) { // 加速测试 speed从小到大 fromSpeed<=currentSpeed<=toSpeed
            // Outside fromSpeed..toSpeed with no run started, only the speed is returned.
            if ((DataStream_STD.currentSpeed < fromSpeed || DataStream_STD.currentSpeed > toSpeed) && !DataStream_STD.testTimeStart) {
                // 速度未开始加，则只返回当前实时速度显示
                performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
                return performanceTestDST;
            }
            DataStream_STD.testTimeStart = true;
            if (!DataStream_STD.asTestStart) {
                performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
            }
            // With fromSpeed 0 the first check always passes, so this zero guard makes timing wait
            // for movement.
            if (DataStream_STD.currentSpeed >= fromSpeed && DataStream_STD.currentSpeed > 0) {
                DataStream_STD.asTestStart = true;
            }
            if (DataStream_STD.asTestStart) {
                if (DataStream_STD.asStartTime) {
                    DataStream_STD.addSubStartTime = DataStream_STD.addSubTime;
                    DataStream_STD.asStartTime = false;
                }
                DataStream_STD.addSubRealTime = DataStream_STD.addSubTime - DataStream_STD.addSubStartTime;
                if (DataStream_STD.asStartDistance) {
                    DataStream_STD.addSubStartDistance = DataStream_STD.distance;
                    DataStream_STD.asStartDistance = false;
                }
                DataStream_STD.addSubRealDistance = DataStream_STD.distance - DataStream_STD.addSubStartDistance;
                performanceTestDST.setSpeed(String.format("%d", (int) DataStream_STD.currentSpeed));
                performanceTestDST.setDistance(String.format("%d", (int) (DataStream_STD.addSubRealDistance * 1000)));
                performanceTestDST.setTime(String.format("%d", (int) (DataStream_STD.addSubRealTime / 1000)));
                // Ends at the first reading at or above toSpeed, e.g. 0-to-100 ends at 100 or
                // more.
                if (DataStream_STD.currentSpeed >= toSpeed) {
                    performanceTestDST.setTestOver(true);
                }
            }
        }
        return performanceTestDST;
    }
}
