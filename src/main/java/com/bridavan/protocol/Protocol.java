/*
 * Gathers the int constants that protocol classes combine into parameter and setup words, and
 * declares the calls each protocol implements. Most constants are either single bits to OR
 * together or small codes that fill a field, and the zero-valued names add no bits when ORed in.
 * In an implementation such as VPW, enterSystem prepares the commbox and finds ECUs, and the two
 * filter calls narrow or restore what is received. pack and unpack add and strip framing, and
 * setParameter picks which of those framing steps run.
 */
package com.bridavan.protocol;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;

//
// Defines the Protocol and Parameter constants for OBD
//
public interface Protocol {

    /* COMM TYPE */
    public static final int PT_NORMAL = 0x00000000;
    /**
     * Protocol type codes; VPW casts PT_VPW to short and hands it to CommboxControl.setProtocol.
     * Past PT_TP20_CAN the codes are not in order (PT_NISSAN_OLD is 0x10, PT_BMW_MODE2 is 0x16),
     * so compare them by name, not by position.
     */
    public static final int PT_KWP = 0x00000001;
    public static final int PT_ISO = 0x00000002;
    public static final int PT_VPW = 0x00000003;
    public static final int PT_PWM = 0x00000004;
    public static final int PT_BOSCH = 0x00000005;
    public static final int PT_CCD = 0x00000006;
    public static final int PT_CAN = 0x00000007;
    public static final int PT_VOLVO = 0x00000008;
    public static final int PT_TP20_CAN = 0x00000009;
    public static final int PT_SUZUKI_5BAUD = 0x00000000;
    public static final int PT_BMW_MODE2 = 0x00000016;
    public static final int PT_BMW_MODE3 = 0x00000017;
    public static final int PT_NISSAN_OLD = 0x00000010;
    public static final int PT_SINGEL_CAN = 0x00000011;



    public static final int BMW_DDE40KW0 = 0x00000001;


    /* LLINE CONST */
    public static final int L_ENABLE = 0x00000000;
    /**
     * L-line setup bits: L_DISABLE sets 0x10 and L_PULL_DOWN sets 0x20. L_ENABLE and L_PULL_NONE
     * are zero, so ORing them in changes nothing and leaving them out means the same.
     */
    public static final int L_DISABLE = 0x00000010;
    public static final int L_PULL_DOWN = 0x00000020;
    public static final int L_PULL_NONE = 0x00000000;
    /* KLINE CONST */
    public static final int ENABLE_K_LLINE = 0x00000000;

    /* VOLTAGE CONST */
    public static final int VOLT_5 = 0x00000000;
    public static final int VOLT_12 = 0x00000100;
    public static final int VOLT_24 = 0x00000200;

    /* BIT OPERATOR CONST */
    public static final int OP_510 = 0x00000000;
    public static final int OP_1K = 0x00000001;
    public static final int OP_4K7 = 0x00000002;
    public static final int OP_10K = 0x00000003;

    /* KWP SPECIAL CONST */
    public static final int KWP_8X = 0x00000100;
    /**
     * Together with KWP_8X these form a three-bit field in bits 8 to 10, holding 1 to 7 shifted
     * left by 8, rather than separate flags. They reuse the bits that VOLT_12 and VOLT_24 occupy.
     */
    public static final int KWP_80 = 0x00000200;
    public static final int KWP_XX = 0x00000300;
    public static final int KWP_00 = 0x00000400;
    public static final int KWP_CX = 0x00000500;
    public static final int KWP_ADDR = 0x00000600;
    public static final int KWP_PULSE = 0x00000700;
    /**
     * Receive and send selectors: the zero names are defaults, and the set values are single bits:
     * 0x40, 0x2000 and 0x4000, plus 0x4 for Receive_N.
     */
    public static final int RECEIVE_K = 0x00000000;
    public static final int RECEIVE_L = 0x00000040;
    public static final int SEND_K_DATA_N = 0x00000000;
    public static final int SEND_K_DATA_P = 0x00002000;
    public static final int SEND_L_DATA_NK = 0x00000000;
    public static final int SEND_L_DATA_PK = 0x00004000;
    public static final int Receive_N = 0x00000004;
    public static final int Receive_P = 0x00000000;

    /* AE OPERATOR CONST */
    public static final int AE_RECEIVE_ADDRESS_REVERSE = 0x20010000; //0x20000000 | 0x00010000
    public static final int AE_RECEIVE_5_BYTE_KW = 0x00000005;
    public static final int AE_RECEIVE_2_BYTE_KW = 0x00000002;
    /**
     * 0x80000000 is the int sign bit, so this constant is negative (Integer.MIN_VALUE). Test it
     * with (word & AE_KEEP_ASSIST_LINE) != 0, because a check such as word > 0 fails whenever this
     * bit is set.
     */
    public static final int AE_KEEP_ASSIST_LINE = 0x80000000;
    public static final int AE_KW1_REVERSE_TO_ECU = 0x00000100;
    public static final int AE_KW2_REVERSE_TO_ECU = 0x00000200;
    public static final int AE_VW_AUTO_PROT = 0x01000000;
    public static final int AE_AUTO_BPS = 0x40000000;
    public static final int AE_RECEIVE_DATA = 0x20000000;
    public static final int AE_RECEIVE_FRAME = 0x10000000;

    /* OBDII CONST */
    public static final int OBDII_NONE = 0x00;
    /**
     * The number in each OBDII_P name is not its value: OBDII_P1 is 0x04 and OBDII_P6 is 0x01, so
     * refer to these by name.
     */
    public static final int OBDII_P6 = 0x01;
    public static final int OBDII_P7 = 0x02;
    public static final int OBDII_P13 = 0x0E;
    public static final int OBDII_P10 = 0x0B;
    public static final int OBDII_P12 = 0x08;
    public static final int OBDII_P3 = 0x07;
    public static final int OBDII_P1 = 0x04;
    public static final int OBDII_P9 = 0x06;
    public static final int OBDII_P8 = 0x05;
    public static final int OBDII_P14 = 0x03;
    public static final int OBDII_P15 = 0x09;
    public static final int OBDII_P11 = 0x0F;
    public static final int OBDII_P2 = 0x0C;

    /**
     * Each IO name maps to a distinct number from 1 to 15; no entry uses 10 or 13.
     */
    public static final int CA_LINE_IO0 = 9;
    public static final int CA_LINE_IO1 = 15;
    public static final int CA_LINE_IO2 = 14;
    public static final int CA_LINE_IO3 = 4;
    public static final int CA_LINE_IO4 = 5;
    public static final int CA_LINE_IO5 = 7;
    public static final int CA_LINE_IO6 = 6;
    public static final int CA_LINE_IO7 = 2;
    public static final int CA_LINE_IO8 = 3;
    public static final int CA_LINE_IO9 = 1;
    public static final int CA_LINE_IO10 = 8;
    public static final int CA_LINE_IO11 = 11;
    public static final int CA_LINE_IO12 = 12;

    /* OPEL SPECIAL CONST */
    public static final int OPEL_Z10XEP = 0x00000001;
    public static final int OPEL_Z12XEP = 0x00000002;
    public static final int OPEL_Z14XEP = 0x00000003;
    public static final int OPEL_Z12XE = 0x00000004;
    public static final int OPEL_Y13DT = 0x00000005;
    public static final int OPEL_Z13DT = 0x00000006;
    public static final int OPEL_Z14XE = 0x00000007;
    public static final int OPEL_Z16SE = 0x00000008;
    public static final int OPEL_Z16YNG = 0x00000009;
    public static final int OPEL_Y17DT = 0x0000000A;
    public static final int OPEL_Y17DTL = 0x0000000B;
    public static final int OPEL_Z17DTH = 0x0000000C;
    public static final int OPEL_Z18XE = 0x0000000D;

    /* DISABLE OR ENABLE IO89 PIN */
    public static final int DISABLE_IO89 = 0x00000000;
    public static final int ENABLE_IO89 = 0x00008000;

    /* BPS CONST */
    public static final int CAN_BPS_100K = 17629736;
    public static final int CAN_BPS_125K = 17303332;
    public static final int CAN_BPS_250K = 17303314;
    public static final int CAN_BPS_500K = 17040146;
    public static final int CAN_BPS_33K3 = 17629816;

    /* KWP AND CAN CONST */
    public static final int RF_UNPACK_SYSID = 0x00002000;
    /**
     * Read by VPW.unpack: RF_UNPACK strips three header bytes and the trailing check byte, while
     * RF_UNPACK_SYSID strips two header bytes and the trailing one so the address byte stays
     * first. RF_UNPACK is tested first and wins when both are set.
     */
    public static final int RF_UNPACK = 0x00001000;

    /* KWP OR CAN MODE */
    public static final int ENABLE_CAN_1_WIRE = 0x00001800;//0x00001000 | 0x00000800
    public static final int ENABLE_CAN_2_WIRE = 0x00000800;

    /* CAN CONST */
    public static final int CAN_EXT = 0x00000001;
    public static final int CAN_STD = 0x00000000;
    public static final int CAN_RECEIVE_COUNT = 0x00000014; //recieve 20 package from ECU

    public static final int CLK_DISABLE = 0x00000400;
    public static final int CLK_ENABLE = 0x00000000;

    /* EVEN PAREMETER */
    public static final int RF_SINGLE = 0x00000001;
    /**
     * These are values of a byte-sized field, not flags: RF_AUTO 0xFF contains every bit of
     * RF_MULT, RF_NONE and RF_LOOP, so compare the field with ==, not with &.
     */
    public static final int RF_MULT = 0x000000FC;
    public static final int RF_NONE = 0x000000FD;
    public static final int RF_LOOP = 0x000000FE;
    public static final int RF_AUTO = 0x000000FF;
    public static final int DEFAULT = 0x00000000;
    /**
     * VPW.pack builds a frame only when this bit is set. It is the same bit as ENABLE_CAN_2_WIRE
     * and is also part of ENABLE_CAN_1_WIRE.
     */
    public static final int SF_PACK = 0x00000800;

    /* Message Deal type CONST */
    public static final int DTS_ENABLE = 0x00000080;
    public static final int DTS_DISABLE = 0x00000000;
    public static final int POSITIVE = 0x00000008;
    public static final int NEGATIVE = 0x00000000;

    /**
     * Length of the scratch buffer that VPW.pack allocates. Three header bytes, the data and one
     * check byte must fit, so at most 19996 data bytes.
     */
    public static final int MAX_DATA_SIZE = 20000;


    /**
     * Packing-type codes 0x01 to 0x20, each value used once. The Toyota KWP entries are not in
     * name order: 10F0 is 0x0D and 10F1 is 0x0B.
     */
    public static final int PACK_PWM = 0x00000001;
    public static final int PACK_VPW = 0x00000002;
    public static final int PACK_KWP = 0x00000003;
    public static final int PACK_ISO = 0x00000004;
    public static final int PACK_STD_CAN = 0x00000005;
    public static final int PACK_EXT_CAN = 0x00000006;
    public static final int PACK_BOSCH = 0x00000007;
    public static final int PACK_TP20 = 0x00000008;
    public static final int PACK_UDS = 0x00000009;
    public static final int PACK_TOYOTA_ISO = 0x0000000A;

    public static final int PACK_TOYOTA_KWP10F0 = 0x0000000D;
    public static final int PACK_TOYOTA_KWP10F1 = 0x0000000B;
    public static final int PACK_TOYOTA_KWP13F0 = 0x0000000E;
    public static final int PACK_TOYOTA_KWP13F1 = 0x0000000C;
    public static final int PACK_TOYOTA_CAN = 0x0000000F;

    public static final int PACK_HONDA_16 = 0x00000010;
    public static final int PACK_HONDA_1E = 0x00000011;
    public static final int PACK_HONDA_39 = 0x00000012;
    public static final int PACK_HONDA_3A = 0x00000013;
    public static final int PACK_HONDA_0C = 0x00000014;
    public static final int PACK_HONDA_0F = 0x00000015;

    public static final int PACK_NISSAN_10 = 0x00000016;
    public static final int PACK_NISSAN_12 = 0x00000017;
    public static final int PACK_NISSAN_7A = 0x00000018;

    public static final int PACK_BMW_MODE2 = 0x00000019;
    public static final int PACK_BMW_MODE3_0 = 0x0000001A;
    public static final int PACK_BMW_MODE3_1 = 0x0000001B;
    public static final int PACK_BMW_MODE3_2 = 0x0000001C;

    public static final int PACK_SUZUKI_01 = 0x0000001D;
    public static final int PACK_SUZUKI_11 = 0x0000001E;

    public static final int PACK_DAIHATSU_E6 = 0x0000001F;
    public static final int PACK_DAIHATSU_10 = 0x00000020;


    public static final int SCF_ID = 0x0;
    public static final int SCF_MASK = 0x80;


    /**
     * Values returned by getProtocolType; VPW returns VPW_MODE (0xf3). They are int constants
     * small enough that a short method can return one without a cast.
     */
    public static final int KWP_ADDR_MODE = 0x00f6;
    public static final int CAN_STD_MODE = 0x00f1;
    public static final int CAN_EXT_MODE = 0x00f2;
    public static final int VPW_MODE = 0x00f3;
    public static final int PWM_MODE = 0x00f4;
    public static final int ISO_MODE = 0x00f5;
    public static final int KWP_PULSE_MODE = 0x00f7;
    public static final int NISSAN_10_MODE = 0x00f8;
    public static final int NISSAN_12_MODE = 0x00f9;
    public static final int NISSAN_7A_MODE = 0x00fa;

    public static final int SETIOPAR_ISO_5V = 0x0000c40b;
    public static final int SETIOPAR_ISO_12V_510 = 0x0000c508;
    public static final int SETIOPAR_ISO_12V_1K = 0x0000c509;
    public static final int SETIOPAR_ISO_12V_4K7 = 0x0000c50a;
    public static final int SETIOPAR_ISO_12V_10K = 0x0000c50b;
    public static final int SETIOPAR_ISO_12V_LLINE = 0x0000c549;
    public static final int SETIOPAR_ISO_24V_1K = 0x0000c609;
    public static final int SETIOPAR_ISO_24V_4K7 = 0x0000c60a;
    public static final int SETIOPAR_N12V_510 = 0x0000c534;
    public static final int SETIOPAR_N12V_10K = 0x0000c537;
    public static final int SETIOPAR_N12V_510_DTS_L = 0x0000c584;
    public static final int SETIOPAR_N12V_510_DTS_H = 0x0000c50c;
    public static final int SETIOPAR_N12V_10K_DTS_H = 0x0000c50f;

    public static final int SETIOPAR_ISO_12V_10K_MIT = 0x0000c58b;
    public static final int SETIOPAR_ISO_12V_1K_MIT = 0x0000c589;
    public static final int SETIOPAR_N12V_510_MIT = 0x0000c5b4;
    public static final int SETIOPAR_N12V_10K_MIT = 0x0000c597;

    public static final int SETIOPAR_1WAIRE_CAN = 0x00009c00;
    public static final int SETIOPAR_2WAIRE_CAN = 0x00008c00;


    public static final int SETIOPAR_NISSAN_OSC = 0x010B;

    /**
     * In VPW this returns -1 if commbox setup fails or no try returns 1, and 0 if the reply frame
     * is empty or the ECU list stays empty. It returns 1 once a reply whose fourth byte is 0x41 is
     * found.
     */
    public int enterSystem() throws InterruptedException, CommTimeOut;

    public void quitSystem();

    /**
     * Takes a boxed Short; VPW appends it in hex to the keyword filter.
     */
    public boolean setDiagFilter(Short address) throws InterruptedException, CommTimeOut;

    public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut;

    /**
     * pack returns a new Frame, whereas unpack rewrites the Frame it is given in place.
     */
    public Frame pack(DataArray data);

    public void unpack(Frame frame);

    //set protocol parameter
    public void setParameter(int parameter);

    /**
     * Returns the word last passed to setParameter. In VPW the field is static, so every instance
     * sees the same value.
     */
    public int getParameter();

    public short getProtocolType();
}
