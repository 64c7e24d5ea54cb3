package com.hx.zsdx.utils;

import java.io.Serializable;

/** Common base of the stored entities, so they can be passed in intents. */
public class SerializableE implements Serializable {

    private static final long serialVersionUID = 1L;
}
