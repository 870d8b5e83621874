/*
 * Declares an empty DAO that only inherits BaseDBDAO's members.
 */
package com.bridavan.dao;

public class OBDCarParameterSettingDAO extends BaseDBDAO {
}
