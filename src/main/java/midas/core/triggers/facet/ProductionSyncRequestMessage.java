package midas.core.triggers.facet;

/**
 * Simple message requesting a production sync.
 */
public class ProductionSyncRequestMessage implements ProductionMessage {

    private static final long serialVersionUID = 1991240430002782580L;

}
