/*
 * Lists the supported map projections, each pairing a readable description, returned by desc, with
 * its EPSG code, returned by id.
 */
package midas.core.spatial.projections;

import midas.core.util.DescribedEnum;

public enum ProjectionType implements DescribedEnum {
    EQUIRECTANGULAR("Equirectangular","EPSG:4326"),
    WEB_MERCATOR("Web Mercator","EPSG:3857"),
    LAMBERT_CONFORMAL("Lambert Conformal Conic","EPSG:2062");

    private String desc = null;
    private String id;

    private ProjectionType(String desc, String id){
        this.desc = desc;
        this.id = id;
    }

    @Override
    public String desc() {
        return desc;
    }

    public String id(){
        return id;
    }

}
