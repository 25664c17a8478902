package midas.core.spatial.projections;

import com.badlogic.gdx.math.Vector2;

public interface IProjection{
        /**
         *
         * @param scale Number of values along the longest side of the input AOI
         */
        Vector2[][] calculateLatLonMesh(int scale);
    }
