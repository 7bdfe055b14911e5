package com.evbebex.swingplus;

import com.evbebex.crud.SearchPanelBase;

/**
 * Panel transparente con un panel interior; es el mismo SearchPanelBase.
 */
public class TransparentPanel extends SearchPanelBase {
}
