/*
 * Offers the shared colours and sizes of CommonConstants under another name.
 */
package com.talvitec.model.core2;

public interface Constants extends CommonConstants {
}
