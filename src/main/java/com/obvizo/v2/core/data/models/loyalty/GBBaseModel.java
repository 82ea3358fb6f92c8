package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

/**
 * Common type of the models that the loyalty API returns (punch cards, rewards, gifts), so that
 * one listener can carry any of them. Serializable, as punch cards travel in intents.
 */
public abstract class GBBaseModel implements Serializable {
    /**
     * A fixed id keeps serialization from deriving one from the class's shape.
     */
    private static final long serialVersionUID = 4417250193307218467L;
}
