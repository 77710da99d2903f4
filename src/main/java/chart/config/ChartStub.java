package chart.config;

import java.io.Serializable;

/**
 * Has no state. ChartValueStyle.getMarker declares it as its return type.
 */
public class ChartStub implements Serializable
{
  
  //Chart object Stub
}
