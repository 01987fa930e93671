/*
 * An empty Serializable class with no fields or methods.
 */
package com.galrinor.fbb.lawyer.bean;

import java.io.Serializable;

public class FbbMyMoney implements Serializable {
}
