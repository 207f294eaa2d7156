/*
 * Bean for the carousel banner list, fetched by getCarouselBanners from the fixed /api/banners
 * path with caching enabled and decoded into this class.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.util.List;

public class CarouselBannerListModel {
	
	private static IContentDecoder<CarouselBannerListModel> decoder = new IContentDecoder.BeanDecoder<CarouselBannerListModel>(CarouselBannerListModel.class);

	@JSONCollection(type = CarouselBannerModel.class)
	private List<CarouselBannerModel> banners;
	/**
	 * Boxed Boolean, so getSuccess returns null when no value was set; unboxing that directly
	 * throws NullPointerException.
	 */
	private Boolean success;

	public List<CarouselBannerModel> getBanners() {
		return banners;
	}

	public void setBanners(List<CarouselBannerModel> banners) {
		this.banners = banners;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public static IPromise getCarouselBanners() {
        return Http.instance().get("/api/banners").contentDecoder(decoder).isCache(true).run();
    }	
}
