/*
 * Data holder for one skin element's code, size, count, two coordinate pairs and index; the
 * constructor sets these and leaves the four float button dimensions at zero.
 */
package com.garberex.android.musicstudio2;

class SkinItem {
	int Code;
	int MaxBtn;
	int Width;
	int Height;
	int Count;
	int X1, Y1;
	int X2, Y2;
	int Index;
	float bBtnWidth;
	float bBtnHeight;
	float dBtnWidth;
	float dBtnHeight;
	
	public SkinItem(int code, int maxBtn, int width, int height, int count, int x1, int y1,
			int x2, int y2, int index) {
		super();
		Code = code;
		MaxBtn =maxBtn;
		Width = width;
		Height = height;
		Count = count;
		X1 = x1;
		Y1 = y1;
		X2 = x2;
		Y2 = y2;
		Index = index;
	}
}
