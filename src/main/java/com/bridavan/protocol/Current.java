/*
 * Abstract base joining the Protocol and Function interfaces, adding no members.
 */
package com.bridavan.protocol;

public abstract class Current implements Protocol, Function {

}
