// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {}
