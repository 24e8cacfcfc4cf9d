// Stand-in for the older push client's message type; the app only names it in a callback signature.
package com.unicom.msg.unipush;

import java.io.Serializable;

public class UnipushInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
