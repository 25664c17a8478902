package midas.core.application;

/**
 * A MiDASApplication represents a complete MiDAS application.
 */
public interface MiDASApplication {

  /**
   * Callback to initialize connectivity with MiDAS.
   */
  public void start();
  
  /**
   * Callback to perform any cleaning and releasing to MiDAS. 
   */
  public void terminate();
}
