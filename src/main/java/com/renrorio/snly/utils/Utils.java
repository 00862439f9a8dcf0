/*
 * Static helpers for an Android client, most of which turn a server JSON response string into bean
 * objects. Each parser wraps the text in a JSONObject, takes one named array from it, walks the
 * array, and for each element that is a JSON object copies chosen keys into bean setters, often
 * substituting "" for absent keys. List parsers return a new list with one bean per object
 * element. Single-record parsers create one bean and let every object element write into it, so
 * the last element's values win. Null or empty input usually yields null rather than an empty
 * result, and a missing array key raises JSONException to the caller. The remaining helpers
 * register a broadcast receiver, check connectivity, and store share settings in static Constant
 * fields.
 */
package com.renrorio.snly.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.AboatWe;
import com.renrorio.snly.beans.Address;
import com.renrorio.snly.beans.AdvertisementBean;
import com.renrorio.snly.beans.City;
import com.renrorio.snly.beans.CityArea;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.CollectListBean;
import com.renrorio.snly.beans.Comment;
import com.renrorio.snly.beans.GoodsInfoBean;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.beans.ImgBean;
import com.renrorio.snly.beans.InformationBean;
import com.renrorio.snly.beans.LoginInfo;
import com.renrorio.snly.beans.MerchantInfoBean;
import com.renrorio.snly.beans.MerchantListBean;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.beans.PlatformAdBean;
import com.renrorio.snly.beans.SearchList;
import com.renrorio.snly.beans.Version;
import com.renrorio.snly.constant.Constant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so no instance is needed; the parsers share no state with
 * each other except analyShareContent, which writes into Constant fields that other code reads
 * later.
 */
public class Utils {

	/**
	 * Parses the "goods_list" array. The id, name, path, intro, price and type fields are set only
	 * when the key is present and non-empty, so otherwise they keep whatever the bean starts with.
	 * Discount and originalPrice fall back to "", and juli always ends up as a rounded
	 * non-negative double or 0.0.
	 */
	public static List<GoodsListBean> analyGoodsList(String result) throws JSONException{
		List<GoodsListBean> beans = null;
		// Null or empty input returns null, not an empty list, so callers must test for null;
		// non-empty text that is not valid JSON makes the JSONObject constructor throw
		// JSONException.
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			// getJSONArray throws JSONException when the key is missing or does not hold an array,
			// and the method passes that exception on to its caller.
			JSONArray arrays = arg.getJSONArray("goods_list");
			beans = new ArrayList<GoodsListBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				// Elements that are not JSON objects, such as bare strings or numbers, are skipped
				// without notice, so the list can be shorter than the array.
				if(object instanceof JSONObject){
					GoodsListBean bean = new GoodsListBean();
					obj = (JSONObject) object;
					// The has test must run before getString, because getString throws on a
					// missing key; the && short-circuit stops the second call. getString also
					// converts numbers to text, so an id of 7 is stored as "7".
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						bean.setId(obj.getString("id").toString());
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						bean.setName(obj.getString("name").toString());
					}
					// The server's "path" key fills the bean's icon field.
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setIcon(obj.getString("path").toString());
					}
					if(obj.has("intro") && !"".equals(obj.getString("intro"))){
						bean.setIntro(obj.getString("intro").toString());
					}
					if(obj.has("price") && !"".equals(obj.getString("price"))){
						bean.setPrice(obj.getString("price").toString());
					}
					if(obj.has("type") && !"".equals(obj.getString("type"))){
						bean.setType(obj.getString("type"));
					}
					if(obj.has("discount") && !"".equals(obj.getString("discount"))){
						bean.setDiscount(obj.getString("discount").toString());
					}else{
					    bean.setDiscount("");
					}
					if(obj.has("originalPrice") && !"".equals(obj.getString("originalPrice"))){
						bean.setOriginalPrice(obj.getString("originalPrice").toString());
					}else{
					     bean.setOriginalPrice("");
					}
					// Distance arrives as text and goes through three cases: present and parseable
					// and above zero is rounded, anything else becomes 0.0.
					if(obj.has("juli") && !"".equals(obj.getString("juli"))){
                        double juliDou=0;
                        // Unparseable text such as "abc" is only logged; juliDou stays 0 and falls
                        // into the zero branch below.
                        try {
                            juliDou=Double.valueOf(obj.getString("juli").toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if(juliDou>0){ //距离如果大于0，就格式化距离
                            try {
                                // Rounds to two decimal places with half-up rounding, for example
                                // 3.14159 becomes 3.14 and 12.5 stays 12.5.
                                BigDecimal bd = new BigDecimal(juliDou);
                                bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
                                juliDou = bd.doubleValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setJuli(juliDou);
                        }else{//如果距离 小于0 就距离设置为0
                            bean.setJuli(0.0);
                        }
                    }else{
                        // A missing or empty key also gives 0.0, so juli is set for every element.
                        bean.setJuli(0.0);
                    }
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Parses the "comment_list" array; every Comment field falls back to "", so none is left
	 * unset. The "name" key fills member_name and "time" fills create_time.
	 */
	public static List<Comment> analyCommentList(String result) throws JSONException{
		List<Comment> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("comment_list");
			// The list is only created after the array was found, so a missing key throws before
			// anything is returned.
			beans = new ArrayList<Comment>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					Comment bean = new Comment();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						bean.setId(obj.getString("id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("content") && !"".equals(obj.getString("content"))){
						bean.setContent(obj.getString("content").toString());
					}else{
						bean.setContent("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						bean.setMember_name(obj.getString("name").toString());
					}else{
						bean.setMember_name("");
					}
					if(obj.has("time") && !"".equals(obj.getString("time"))){
						bean.setCreate_time(obj.getString("time").toString());
					}else{
						bean.setCreate_time("");
					}
					if(obj.has("icon") && !"".equals(obj.getString("icon"))){
						bean.setIcon(obj.getString("icon").toString());
					}else{
						bean.setIcon("");
					}
					
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * Parses the "dynamic_list" array into InformationBean items; all six fields fall back to ""
	 * when the key is missing or empty.
	 */
	public static List<InformationBean> analyInformationList(String result) throws JSONException{
		List<InformationBean> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("dynamic_list");
			beans = new ArrayList<InformationBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					InformationBean bean = new InformationBean();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						bean.setId(obj.getString("id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("content") && !"".equals(obj.getString("content"))){
						bean.setContent(obj.getString("content").toString());
					}else{
						bean.setContent("");
					}
					if(obj.has("title") && !"".equals(obj.getString("title"))){
						bean.setTitle(obj.getString("title").toString());
					}else{
						bean.setTitle("");
					}
					if(obj.has("time") && !"".equals(obj.getString("time"))){
						bean.setTime(obj.getString("time").toString());
					}else{
						bean.setTime("");
					}
					// The "new" key is stored as plain text in isnew without being interpreted.
					if(obj.has("new") && !"".equals(obj.getString("new"))){
						bean.setIsnew(obj.getString("new").toString());
					}else{
						bean.setIsnew("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setPath(obj.getString("path").toString());
					}else{
						bean.setPath("");
					}
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Reads the "dynamic_info" array into a single bean and, unlike the list version, also copies
	 * "collect". A valid response whose array holds no objects still returns a bean whose fields
	 * were never set.
	 */
	public static InformationBean analyInformation(String result) throws JSONException{
		InformationBean beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("dynamic_info");
				// The bean is created once before the loop and each object element writes every
				// field, so with two elements the second one's values replace the first; a key
				// missing in the later element resets that field to "".
				beans = new InformationBean();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						beans.setId(obj.getString("id").toString());
					}else{
						beans.setId("");
					}
					if(obj.has("content") && !"".equals(obj.getString("content"))){
						beans.setContent(obj.getString("content").toString());
					}else{
						beans.setContent("");
					}
					if(obj.has("title") && !"".equals(obj.getString("title"))){
						beans.setTitle(obj.getString("title").toString());
					}else{
						beans.setTitle("");
					}
					if(obj.has("time") && !"".equals(obj.getString("time"))){
						beans.setTime(obj.getString("time").toString());
					}else{
						beans.setTime("");
					}
					if(obj.has("new") && !"".equals(obj.getString("new"))){
						beans.setIsnew(obj.getString("new").toString());
					}else{
						beans.setIsnew("");
					}
					if(obj.has("collect") && !"".equals(obj.getString("collect"))){
						beans.setCollect(obj.getString("collect").toString());
					}else{
						beans.setCollect("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						beans.setPath(obj.getString("path").toString());
					}else{
						beans.setPath("");
					}
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * 解析平台广告列表
	 */
	public static ArrayList<PlatformAdBean> analyPlatformAdBeanList(String result)throws JSONException{
		// Parses the "getPlatformAd" array. Name, path and jumpurl stay unset when absent or
		// empty, while showonce and hour always receive a value.
		ArrayList<PlatformAdBean> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("getPlatformAd");
			beans = new ArrayList<PlatformAdBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					PlatformAdBean bean = new PlatformAdBean();
					obj = (JSONObject) object;
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						bean.setName(obj.getString("name").toString());
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setPath(obj.getString("path").toString());
					}
					if(obj.has("jumpurl") && !"".equals(obj.getString("jumpurl"))){
						bean.setJumpurl(obj.getString("jumpurl").toString());
					}
					// Showonce is kept as text and not checked against any set of allowed values.
					if(obj.has("showonce") && !"".equals(obj.getString("showonce"))){
						bean.setShowonce(obj.getString("showonce").toString());
						
					}else{
						bean.setShowonce("2");//默认值为2
					}
                    // Hour is parsed as an int: "3" gives 3, while "1.5" or "abc" throw
                    // NumberFormatException, which is logged, and the value stays 0.
                    if(obj.has("hour") && !"".equals(obj.getString("hour"))){
                        int timeInt = 0;
                        try {
                            timeInt=Integer.valueOf(obj.getString("hour").toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        bean.setHour(timeInt);
                    }else{
                        bean.setHour(0);//默认值为0
                    }
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Parses the "enterprise_list" array into MerchantListBean items; all nine fields fall back to
	 * "" and the "path" key fills icon.
	 */
	public static List<MerchantListBean> analyMerchantList(String result) throws JSONException{
		List<MerchantListBean> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("enterprise_list");
			beans = new ArrayList<MerchantListBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					MerchantListBean bean = new MerchantListBean();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						bean.setId(obj.getString("id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setIcon(obj.getString("path").toString());
					}else{
						bean.setIcon("");
					}
					if(obj.has("platform_id") && !"".equals(obj.getString("platform_id"))){
						bean.setPlatform_id(obj.getString("platform_id").toString());
					}else{
						bean.setPlatform_id("");
					}
					if(obj.has("address") && !"".equals(obj.getString("address"))){
						bean.setAddress(obj.getString("address").toString());
					}else{
						bean.setAddress("");
					}
					if(obj.has("admin") && !"".equals(obj.getString("admin"))){
						bean.setAdmin(obj.getString("admin").toString());
					}else{
						bean.setAdmin("");
					}
					if(obj.has("business_id") && !"".equals(obj.getString("business_id"))){
						bean.setBusiness_id(obj.getString("business_id").toString());
					}else{
						bean.setBusiness_id("");
					}
					if(obj.has("company") && !"".equals(obj.getString("company"))){
						bean.setCompany(obj.getString("company").toString());
					}else{
						bean.setCompany("");
					}
					if(obj.has("tel") && !"".equals(obj.getString("tel"))){
						bean.setTel(obj.getString("tel").toString());
					}else{
						bean.setTel("");
					}
					if(obj.has("intro") && !"".equals(obj.getString("intro"))){
						bean.setIntro(obj.getString("intro").toString());
					}else{
						bean.setIntro("");
					}
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * Parses the "collect_list" array; every field falls back to "", so each bean is fully
	 * populated.
	 */
	public static List<CollectListBean> analyCollectList(String result) throws JSONException{
		List<CollectListBean> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("collect_list");
			beans = new ArrayList<CollectListBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					CollectListBean bean = new CollectListBean();
					obj = (JSONObject) object;
					// The item's id is taken from "type_id", not from an "id" key.
					if(obj.has("type_id") && !"".equals(obj.getString("type_id"))){
						bean.setId(obj.getString("type_id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						bean.setName(obj.getString("name").toString());
					}else{
						bean.setName("");
					}
					if(obj.has("addr_price") && !"".equals(obj.getString("addr_price"))){
						bean.setAddr_price(obj.getString("addr_price"));
					}else{
						bean.setAddr_price("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setPath(obj.getString("path"));
					}else{
						bean.setPath("");
					}
					
					if(obj.has("tel_intro") && !"".equals(obj.getString("tel_intro"))){
						bean.setTel_intro(obj.getString("tel_intro"));
					}else{
						bean.setTel_intro("");
					}
					
					if(obj.has("type") && !"".equals(obj.getString("type"))){
						bean.setType(obj.getString("type"));
					}else{
						bean.setType("");
					}
					if(obj.has("discount") && !"".equals(obj.getString("discount"))){
					    bean.setDiscount(obj.getString("discount"));
					}else{
					    bean.setDiscount("");
					}
					if(obj.has("originalPrice") && !"".equals(obj.getString("originalPrice"))){
                        bean.setOriginalPrice(obj.getString("originalPrice"));
                    }else{
                        bean.setOriginalPrice("");
                    }
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * Parses the array named by key, so one method serves responses whose order arrays have
	 * different top-level names. Only has is tested here, not emptiness, so an empty string is
	 * stored as "" and a JSON null is read by getString as the text "null". Each order may carry
	 * an "orderInfo" array of line items parsed into child Order beans.
	 */
	public static ArrayList<Order> analygetOrderList(String result,String key) throws JSONException{
		ArrayList<Order> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray(key);
			beans = new ArrayList<Order>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					Order bean = new Order();
					if(obj.has("id")){
						bean.setId(obj.getString("id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("time")){
						bean.setTime(obj.getString("time").toString());
					}else{
						bean.setTime("");
					}
					if(obj.has("orderId")){
						bean.setOrderId(obj.getString("orderId").toString());
					}else{
						bean.setOrderId("");
					}
					if(obj.has("totalPrice")){
						bean.setTotalPrice(obj.getString("totalPrice").toString());
					}else{
						bean.setTotalPrice("");
					}
					if(obj.has("e_uid")){
						bean.setE_uid(obj.getString("e_uid").toString());
					}else{
						bean.setE_uid("");
					}
					if(obj.has("tel")){
						bean.setTel(obj.getString("tel").toString());
					}else{
						bean.setTel("");
					}
					if(obj.has("name")){
						bean.setName(obj.getString("name").toString());
					}else{
						bean.setName("");
					}
					
					if(obj.has("used")){
						bean.setUsed(obj.getString("used").toString());
					}else{
						bean.setUsed("");
					}
					
					// The server's "postage" key fills the bean's freight field.
					if(obj.has("postage")){
						bean.setFreight(obj.getString("postage").toString());
					}else{
						bean.setFreight("");
					}
					
					if(obj.has("remark")){
						bean.setRemark(obj.getString("remark").toString());
					}else{
						bean.setRemark("");
					}
					
					if(obj.has("address")){
						bean.setAddress(obj.getString("address").toString());
					}else{
						bean.setAddress("");
					}
					
					if(obj.has("pay")){
						bean.setPay(obj.getString("pay").toString());
					}else{
						bean.setPay("");
					}
					 // Nature starts as "1" and only changes to "2" when claim is exactly "1"; a
					 // claim of "0", "", "null" or no claim key keeps "1".
					 bean.setNature("1");
					if(obj.has("claim")){
						// The comparison with "null" catches a JSON null, which getString returns
						// as that text.
						if(obj.getString("claim")!= null && !obj.getString("claim").toString().equals("") && !obj.getString("claim").toString().equals("null")){
							
							if(obj.getString("claim").toString().equals("1"))
								bean.setNature("2");
						}
					}
					
					if(obj.has("orderNum")){
						bean.setOrderNum(obj.getString("orderNum").toString());
					}else{
						bean.setOrderNum("");
					}
					
					// Line items reuse the Order bean: "number" fills count, "path" fills icon,
					// and "e_uid" goes to setE_guid here, a different setter from the outer
					// order's setE_uid.
					if(obj.has("orderInfo")){
						// Any exception while reading line items, for example "orderInfo" not
						// being an array, is caught and logged; the order is still added but its
						// orderList is never set, and items read before the failure are dropped.
						try {
							JSONArray imgarr = obj.getJSONArray("orderInfo");
							List<Order> orders = new ArrayList<Order>();
							for (int j = 0; j < imgarr.length(); j++) {
								Object imgv = imgarr.get(j);
								if(imgv instanceof JSONObject){
									JSONObject obj2 = (JSONObject) imgv;
									Order bean2 = new Order();
									if(obj2.has("gid")){
										bean2.setGid(obj2.getString("gid").toString());
									}else{
										bean2.setGid("");
									}
									if(obj2.has("uid")){
										bean2.setUid(obj2.getString("uid").toString());
									}else{
										bean2.setUid("");
									}
									if(obj2.has("comment")){
										bean2.setComment(obj2.getString("comment").toString());
									}else{
										bean2.setComment("");
									}
									if(obj2.has("e_uid")){
										bean2.setE_guid(obj2.getString("e_uid").toString());
									}else{
										bean2.setE_guid("");
									}
									if(obj2.has("goodsName")){
										bean2.setGoodsName(obj2.getString("goodsName").toString());
									}else{
										bean2.setGoodsName("");
									}
									if(obj2.has("number")){
										bean2.setCount(obj2.getString("number").toString());
									}else{
										bean2.setCount("");
									}
									if(obj2.has("time")){
										bean2.setTime(obj2.getString("time").toString());
									}else{
										bean2.setTime("");
									}
									if(obj2.has("state")){
										bean2.setState(obj2.getString("state").toString());
									}else{
										bean2.setState("");
									}
									if(obj2.has("infoId")){
										bean2.setInfoId(obj2.getString("infoId").toString());
									}else{
										bean2.setInfoId("");
									}
									if(obj2.has("path")){
										bean2.setIcon(obj2.getString("path").toString());
									}else{
										bean2.setIcon("");
									}
									if(obj2.has("price")){
										bean2.setPrice(obj2.getString("price").toString());
									}else{
										bean2.setPrice("");
									}
									if(obj2.has("className")){
										bean2.setClassName(obj2.getString("className").toString());
									}else{
										bean2.setClassName("");
									}
									
									if(obj2.has("used")){
										bean2.setUsed(obj2.getString("used").toString());
									}else{
										bean2.setUsed("");
									}
									
									if(obj2.has("pay")){
										bean2.setPay(obj2.getString("pay").toString());
									}else{
										bean2.setPay("");
									}
									
									orders.add(bean2);
								}
							}
							// The child list is attached only after the whole loop has finished.
							bean.setOrderList(orders);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Parses the "getCartList" array. Each outer entry carries total price, name, e_uid, freight,
	 * pay and order number, plus a "cartInfo" array turned into child Order beans. As in the order
	 * parser only has is tested, so empty values are kept as "".
	 */
	public static ArrayList<Order> analygetCartList(String result) throws JSONException{
		ArrayList<Order> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("getCartList");
			beans = new ArrayList<Order>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					Order bean = new Order();
					if(obj.has("totalPrice")){
						bean.setTotalPrice(obj.getString("totalPrice").toString());
					}else{
						bean.setTotalPrice("");
					}
					if(obj.has("name")){
						bean.setName(obj.getString("name").toString());
					}else{
						bean.setName("");
					}
					if(obj.has("e_uid")){
						bean.setE_uid(obj.getString("e_uid").toString());
					}else{
						bean.setE_uid("");
					}
					if(obj.has("postage")){
						bean.setFreight(obj.getString("postage").toString());
					}else{
						bean.setFreight("");
					}
					if(obj.has("pay")){
						bean.setPay(obj.getString("pay").toString());
					}else{
						bean.setPay("");
					}
					if(obj.has("orderNum")){
						bean.setOrderNum(obj.getString("orderNum").toString());
					}else{
						bean.setOrderNum("");
					}
					
					if(obj.has("cartInfo")){
						try {
							JSONArray imgarr = obj.getJSONArray("cartInfo");
							List<Order> orders = new ArrayList<Order>();
							for (int j = 0; j < imgarr.length(); j++) {
								Object imgv = imgarr.get(j);
								if(imgv instanceof JSONObject){
									JSONObject obj2 = (JSONObject) imgv;
									Order bean2 = new Order();
									if(obj2.has("id")){
										bean2.setId(obj2.getString("id").toString());
									}else{
										bean2.setId("");
									}
									if(obj2.has("e_uid")){
										bean2.setE_uid(obj2.getString("e_uid").toString());
									}else{
										bean2.setE_uid("");
									}
									if(obj2.has("gid")){
										bean2.setGid(obj2.getString("gid").toString());
									}else{
										bean2.setGid("");
									}
									if(obj2.has("uid")){
										bean2.setUid(obj2.getString("uid").toString());
									}else{
										bean2.setUid("");
									}
									 // Each cart item starts with nature "1" and becomes "2" only
									 // by the comma test below.
									 bean2.setNature("1");
									if(obj2.has("nature")){
										if(obj2.getString("nature")!= null && !obj2.getString("nature").toString().equals("") && !obj2.getString("nature").toString().equals("null")){
											// A comma is put in front so that "2" is only found as
											// a whole item followed by a comma: "1,2," becomes
											// ",1,2," and matches, "12,3" becomes ",12,3" and does
											// not, and a bare "2" becomes ",2" and also does not,
											// so it stays "1".
											String nature =","+obj2.getString("nature").toString();
											if(nature.indexOf(",2,")>-1)
												bean2.setNature("2");
										}											
									}
									if(obj2.has("goodsName")){
										bean2.setGoodsName(obj2.getString("goodsName").toString());
									}else{
										bean2.setGoodsName("");
									}
									if(obj2.has("number")){
										bean2.setCount(obj2.getString("number").toString());
									}else{
										bean2.setCount("");
									}
									if(obj2.has("time")){
										bean2.setTime(obj2.getString("time").toString());
									}else{
										bean2.setTime("");
									}
									if(obj2.has("state")){
										bean2.setState(obj2.getString("state").toString());
									}else{
										bean2.setState("");
									}
									if(obj2.has("path")){
										bean2.setIcon(obj2.getString("path").toString());
									}else{
										bean2.setIcon("");
									}
									if(obj2.has("price")){
										bean2.setPrice(obj2.getString("price").toString());
									}else{
										bean2.setPrice("");
									}
									if(obj2.has("className")){
										bean2.setClassName(obj2.getString("className").toString());
									}else{
										bean2.setClassName("");
									}
																		
									orders.add(bean2);
								}
							}
							// As with order lines, a failure inside cartInfo leaves the outer
							// entry without an order list, but the entry is still added.
							bean.setOrderList(orders);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * Parses the "get_fiel" array into ImgBean items; each field falls back to "".
	 */
	public static List<ImgBean> analyImgBean(String result) throws JSONException{
		List<ImgBean> merchantListBeans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("get_fiel");
			merchantListBeans = new ArrayList<ImgBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					ImgBean imgBean = new ImgBean();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						imgBean.setId(obj.getString("id").toString());
					}else{
						imgBean.setId("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						imgBean.setPath(obj.getString("path"));
					}else{
						imgBean.setPath("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						// The "name" key is stored through setType_id.
						imgBean.setType_id(obj.getString("name"));
					}else{
						imgBean.setType_id("");
					}
					merchantListBeans.add(imgBean);
				}
			}
		}
		return merchantListBeans;
	}
	
	/**
	 * Parses the "advertisement" array; the "type_id" key fills id and all four fields fall back
	 * to "".
	 */
	public static List<AdvertisementBean> analyAdvertisement(String result) throws JSONException{
		List<AdvertisementBean> merchantListBeans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("advertisement");
			merchantListBeans = new ArrayList<AdvertisementBean>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					AdvertisementBean imgBean = new AdvertisementBean();
					obj = (JSONObject) object;
					if(obj.has("type_id") && !"".equals(obj.getString("type_id"))){
						imgBean.setId(obj.getString("type_id").toString());
					}else{
						imgBean.setId("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						imgBean.setPath(obj.getString("path"));
					}else{
						imgBean.setPath("");
					}
					if(obj.has("type") && !"".equals(obj.getString("type"))){
						imgBean.setType(obj.getString("type"));
					}else{
						imgBean.setType("");
					}
					if(obj.has("title") && !"".equals(obj.getString("title"))){
						imgBean.setTitle(obj.getString("title"));
					}else{
						imgBean.setTitle("");
					}
					merchantListBeans.add(imgBean);
				}
			}
		}
		return merchantListBeans;
	}
	/**
	 * Parses the "getThree" array into City items; the "diming" key fills name, and id and name
	 * stay unset when absent or empty.
	 */
	public static List<City> analygetCityList(String result) throws JSONException{
		List<City> cityList = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("getThree");
			cityList = new ArrayList<City>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					City city = new City();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						city.setId(obj.getString("id").toString());
					}
					if(obj.has("diming") && !"".equals(obj.getString("diming"))){
						city.setName(obj.getString("diming"));
					}
					cityList.add(city);
				}
			}
		}
		return cityList;
	}
	/**
	 * The url parameter is only used as the name of the array to read, so it must match a
	 * top-level key of the response. Each class has id, name, count, icon, an optional
	 * "cityidlist" of per-city counts and an optional "subclass" array parsed one level deep with
	 * the same keys.
	 */
	public static List<ClassBeans> analygetInforClassList(String result,String url) throws JSONException{
		List<ClassBeans> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			// Logs the whole raw response at verbose level before parsing.
			Log.v("class:", "class:"+result);
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray(url);
			beans = new ArrayList<ClassBeans>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					ClassBeans bean = new ClassBeans();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						bean.setId(obj.getString("id").toString());
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						bean.setName(obj.getString("name"));
					}
					// Count becomes "0" when the key is missing, empty or the text "null"; the
					// TextUtils.isEmpty test repeats the empty check already made.
					if(obj.has("count") && !"".equals(obj.getString("count"))&& !TextUtils.isEmpty(obj.getString("count"))&&!"null".equals(obj.getString("count"))){
						bean.setCount(obj.getString("count"));
					}else{
						bean.setCount("0");
					}
					
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						bean.setIcon(obj.getString("path").toString());
					}
					// The "" and "null" guards only stop the obvious empty cases; any other value
					// that is not an array makes getJSONArray throw, and since this block is
					// outside a try the JSONException leaves the method.
					if(obj.has("cityidlist") && !"".equals(obj.getString("cityidlist"))&&!"null".equals(obj.getString("cityidlist"))){
						JSONArray array =obj.getJSONArray("cityidlist");
						ArrayList<CityArea> area =new ArrayList<CityArea>();
						for (int j = 0; j < array.length(); j++) {
							// Each element is cast straight to JSONObject without an instanceof
							// test, unlike the outer loops.
							JSONObject obj2 = (JSONObject) array.get(j);
							CityArea cityArea =null;
							// An area entry is only built when "id" is present and not equal to
							// "", and a "count" key exists; other elements are dropped.
							if(obj2.has("id") && !obj2.get("id").equals("") && obj2.has("count") ){
								cityArea =new CityArea();
								cityArea.setCityid(obj2.getString("id").toString());
								// The has("count") part is already ensured by the enclosing
								// condition; the remaining tests turn "" or "null" into "0".
								if(obj2.has("count") && !"".equals(obj2.getString("count"))&& !TextUtils.isEmpty(obj2.getString("count"))&&!"null".equals(obj2.getString("count"))){
									cityArea.setCount(obj2.getString("count"));
								}else{
									cityArea.setCount("0");
								}
							}
							if(cityArea!=null){
								area.add(cityArea);
							}
						}
						// The city list is attached only when it has at least one entry; otherwise
						// citylist keeps the bean's initial value.
						if(area.size()>0){
							bean.setCitylist(area);
						}
					}

					
					// Subclass parsing runs inside a try, so an error there only leaves this class
					// without subclasses while the class itself is still added.
					if(obj.has("subclass") && !"".equals(obj.getString("subclass")) &&obj.getString("subclass") !=null){
						try {
							JSONArray imgarr = obj.getJSONArray("subclass");
							List<ClassBeans> classBeans = new ArrayList<ClassBeans>();
							for (int j = 0; j < imgarr.length(); j++) {
								Object imgv = imgarr.get(j);
								if(imgv instanceof JSONObject){
									JSONObject obj2 = (JSONObject) imgv;
									ClassBeans bean2 = new ClassBeans();
									if(obj2.has("id") && !"".equals(obj2.getString("id"))){
										bean2.setId(obj2.getString("id").toString());
									}
									if(obj2.has("name") && !"".equals(obj2.getString("name"))){
										bean2.setName(obj2.getString("name"));
									}
									// Unlike the top level, a subclass count is copied only when
									// non-empty, with no "0" default, and the text "null" is kept
									// as it is.
									if(obj2.has("count") && !"".equals(obj2.getString("count"))){
										bean2.setCount(obj2.getString("count"));
									}
									if(obj2.has("path") && !"".equals(obj2.getString("path"))){
										bean2.setIcon(obj2.getString("path"));
									}
									if(obj2.has("cityidlist") && !"".equals(obj2.getString("cityidlist"))&&!"null".equals(obj2.getString("cityidlist"))){
										JSONArray array =obj2.getJSONArray("cityidlist");
										ArrayList<CityArea> area =new ArrayList<CityArea>();
										for (int k = 0; k < array.length(); k++) {
											JSONObject obj3 = (JSONObject) array.get(k);
											CityArea cityArea = null;
											if(obj3.has("id") && !obj3.get("id").equals("") && obj3.has("count") ){
												cityArea =new CityArea();
												cityArea.setCityid(obj3.getString("id").toString());
												// Here count is copied straight from the element
												// without the "" or "null" replacement applied at
												// the top level.
												cityArea.setCount(obj3.getString("count").toString());
											}
											if(cityArea!=null){
												area.add(cityArea);
											}
										}
										if(area.size()>0){
											bean2.setCitylist(area);
										}
									}
									
									classBeans.add(bean2);
								}
							}
							bean.setSubclass(classBeans);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Subclass is set to null explicitly when the key is missing or empty, so
						// callers can test for null to tell a class without subclasses.
						bean.setSubclass(null);
					}
		
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Parses the "getAddressList" array into Address items. Only has is tested, so empty values
	 * stay ""; "def" is kept as text.
	 */
	public static ArrayList<Address> analyAddress(String result) throws JSONException{
		ArrayList<Address> beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("getAddressList");
			beans = new ArrayList<Address>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					Address bean = new Address();
					if(obj.has("id")){
						bean.setId(obj.getString("id").toString());
					}else{
						bean.setId("");
					}
					if(obj.has("contact")){
						bean.setContact(obj.getString("contact").toString());
					}else{
						bean.setContact("");
					}
					if(obj.has("area")){
						bean.setArea(obj.getString("area").toString());
					}else{
						bean.setArea("");
					}
					if(obj.has("address")){
						bean.setAddress(obj.getString("address").toString());
					}else{
						bean.setAddress("");
					}
					if(obj.has("tel")){
						bean.setTel(obj.getString("tel").toString());
					}else{
						bean.setTel("");
					}
					if(obj.has("def")){
						bean.setDef(obj.getString("def").toString());
					}else{
						bean.setDef("");
					}
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Parses the "search" array into SearchList items with id, type and name, each falling back to
	 * "".
	 */
	public static List<SearchList> analySearchList(String result) throws JSONException{
		List<SearchList> merchantListBeans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("search");
			merchantListBeans = new ArrayList<SearchList>();
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					SearchList searchList = new SearchList();
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						searchList.setId(obj.getString("id").toString());
					}else{
						searchList.setId("");
					}
					if(obj.has("type") && !"".equals(obj.getString("type"))){
						searchList.setType(obj.getString("type"));
					}else{
						searchList.setType("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						searchList.setName(obj.getString("name"));
					}else{
						searchList.setName("");
					}
					merchantListBeans.add(searchList);
				}
			}
		}
		return merchantListBeans;
	}
	
	/**
	 * Reads the "goods_info" array into one GoodsInfoBean. Id, name, details, company, e_uid and
	 * icon stay unset when absent or empty, while the other text fields fall back to "". Nature is
	 * derived from a comma list, and any "commentList" becomes Comment beans.
	 */
	public static GoodsInfoBean analyGoodsInfo(String result) throws JSONException{
		GoodsInfoBean beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			// The regex matches the four characters backslash, r, backslash, n in the raw JSON
			// text, so an escaped line break such as "a\r\nb" in the source turns into "a<br/>b"
			// before parsing. This applies to every value in the response, not only details.
			String ress = result.replaceAll("\\\\r\\\\n", "<br/>");
			// The bean is created before parsing, but if the constructor or getJSONArray throws,
			// the exception leaves the method and the bean is never returned.
			beans = new GoodsInfoBean();
			JSONObject arg =new JSONObject(ress);
			JSONArray arrays = arg.getJSONArray("goods_info");
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						beans.setId(obj.getString("id"));
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						beans.setName(obj.getString("name"));
					}
					if(obj.has("details") && !"".equals(obj.getString("details"))){
						beans.setDetails(obj.getString("details"));
					}
					if(obj.has("company") && !"".equals(obj.getString("company"))){
						beans.setCompany(obj.getString("company"));
					}
					if(obj.has("attribute") && !"".equals(obj.getString("attribute"))){
						beans.setAttribute(obj.getString("attribute"));
					}else{
						beans.setAttribute("");
					}
					if(obj.has("tel") && !"".equals(obj.getString("tel"))){
						beans.setTel(obj.getString("tel"));
					}else{
						beans.setTel("");
					}
					if(obj.has("collect") && !"".equals(obj.getString("collect"))){
						beans.setCollect(obj.getString("collect"));
					}else{
						beans.setCollect("");
					}
					if(obj.has("price") && !"".equals(obj.getString("price"))){
						beans.setPrice(obj.getString("price"));
					}else{
						beans.setPrice("");
					}
					if(obj.has("e_uid") && !"".equals(obj.getString("e_uid"))){
						beans.setE_uid(obj.getString("e_uid"));
					}
					if(obj.has("discount") && !"".equals(obj.getString("discount"))){
					    beans.setDiscount(obj.getString("discount"));
					}else{
					    beans.setDiscount("");
					}
					if(obj.has("originalPrice") && !"".equals(obj.getString("originalPrice"))){
					    beans.setOriginalPrice(obj.getString("originalPrice"));
					}else{
					    beans.setOriginalPrice("");
					}
					
					// Nature ends as "2" only when "2" appears as a comma-followed item: "1,2,3"
					// becomes ",1,2,3" and matches, while a bare "2" becomes ",2" and gives "1".
					// Missing, empty or "null" also give "1".
					if(obj.has("nature")){
						if(obj.getString("nature")!= null && !obj.getString("nature").toString().equals("") && !obj.getString("nature").toString().equals("null")){
							String nature =","+obj.getString("nature").toString();
							if(nature.indexOf(",2,")>-1)
								beans.setNature("2");
							else
								beans.setNature("1");
						}else{
							beans.setNature("1");
						}
					}else{
						beans.setNature("1");
					}
					if(obj.has("postage") && !"".equals(obj.getString("postage"))){
						beans.setPostage(obj.getString("postage"));
					}else{
						beans.setPostage("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						beans.setIcon(obj.getString("path"));
					}
					// Comments use the same key mapping as analyCommentList but test only has, so
					// empty values are kept; a parse error is logged and leaves commentList unset.
					if(obj.has("commentList")){
						try {
							JSONArray imgarr = obj.getJSONArray("commentList");
							List<Comment> comments = new ArrayList<Comment>();
							for (int j = 0; j < imgarr.length(); j++) {
								Object imgv = imgarr.get(j);
								if(imgv instanceof JSONObject){
									JSONObject obj2 = (JSONObject) imgv;
									Comment bean2 = new Comment();
									if(obj2.has("id")){
										bean2.setId(obj2.getString("id").toString());
									}else{
										bean2.setId("");
									}
									if(obj2.has("content")){
										bean2.setContent(obj2.getString("content").toString());
									}else{
										bean2.setContent("");
									}
									if(obj2.has("name")){
										bean2.setMember_name(obj2.getString("name").toString());
									}else{
										bean2.setMember_name("");
									}
									if(obj2.has("time")){
										bean2.setCreate_time(obj2.getString("time").toString());
									}else{
										bean2.setCreate_time("");
									}
									if(obj2.has("icon")){
										bean2.setIcon(obj2.getString("icon").toString());
									}else{
										bean2.setIcon("");
									}
									
									comments.add(bean2);
								}
							}
							beans.setCommentList(comments);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return beans;
	}
	
	/**
	 * Reads the "submitOrder" array into a single Order with state, order number, total price and
	 * name, each falling back to ""; with several elements the last one wins.
	 */
	public static Order analySubmitOrder(String result) throws JSONException{
		Order beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			beans = new Order();
			JSONObject arg =new JSONObject(result);
			JSONArray arrays = arg.getJSONArray("submitOrder");
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					if(obj.has("state") && !"".equals(obj.getString("state"))){
						beans.setState(obj.getString("state"));
					}else{
						beans.setState("");
					}
					if(obj.has("orderNum") && !"".equals(obj.getString("orderNum"))){
						beans.setOrderNum(obj.getString("orderNum"));
					}else{
						beans.setOrderNum("");
					}
					if(obj.has("totalPrice") && !"".equals(obj.getString("totalPrice"))){
						beans.setTotalPrice(obj.getString("totalPrice"));
					}else{
						beans.setTotalPrice("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						beans.setName(obj.getString("name"));
					}else{
						beans.setName("");
					}
				}
			}
		}
		return beans;
	}
	
	/**
	 * Reads the "login" array into one LoginInfo; all six fields fall back to "", and a later
	 * object element overwrites an earlier one.
	 */
	public static LoginInfo analyLoginInfo(String result) throws JSONException{
		LoginInfo beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			beans = new LoginInfo();
			JSONArray arrays = new JSONObject(result).getJSONArray("login");
			for(int i =0;i < arrays.length();i++){
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						beans.setId(obj.getString("id"));
					}else{
						beans.setId("");
					}
					if(obj.has("name") && !"".equals(obj.getString("name"))){
						beans.setName(obj.getString("name"));
					}else{
						beans.setName("");
					}
					if(obj.has("callback") && !"".equals(obj.getString("callback"))){
						beans.setCallback(obj.getString("callback"));
					}else{
						beans.setCallback("");
					}
					if(obj.has("tel") && !"".equals(obj.getString("tel"))){
						beans.setTel(obj.getString("tel"));
					}else{
						beans.setTel("");
					}
					if(obj.has("platform_id") && !"".equals(obj.getString("platform_id"))){
						beans.setPlatform_id(obj.getString("platform_id"));
					}else{
						beans.setPlatform_id("");
					}
					if(obj.has("business_id") && !"".equals(obj.getString("business_id"))){
						beans.setBusiness_id(obj.getString("business_id"));
					}else{
						beans.setBusiness_id("");
					}
				}
			}
		}
		return beans;
	}
	/**
	 * Returns the "callback" text of the last object element in the "callback" array. The result
	 * is null for null or empty input or when the array holds no objects; an object lacking the
	 * key makes getString throw.
	 */
	public static String analyCheck(String result) throws JSONException{
		String beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			JSONArray arrays = new JSONObject(result).getJSONArray("callback");
			for(int i =0;i < arrays.length();i++){
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					beans =obj.getString("callback");
				}
			}
		}
		return beans;
	}
	
	/**
	 * Reads the "subbranch_info" array into one MerchantInfoBean. Every text field falls back to
	 * "" and "path" fills icon. Coordinates stay one string, and any "commentList" is parsed as in
	 * analyGoodsInfo.
	 */
	public static MerchantInfoBean analyMerchantInfo(String result) throws JSONException{
		MerchantInfoBean beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			beans = new MerchantInfoBean();
			JSONArray arrays = new JSONObject(result).getJSONArray("subbranch_info");
			for(int i =0;i < arrays.length();i++){
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					if(obj.has("id") && !"".equals(obj.getString("id"))){
						beans.setId(obj.getString("id"));
					}else{
						beans.setId("");
					}
					if(obj.has("company") && !"".equals(obj.getString("company"))){
						beans.setCompany(obj.getString("company"));
					}else{
						beans.setCompany("");
					}
					if(obj.has("business_id") && !"".equals(obj.getString("business_id"))){
						beans.setBusiness_id(obj.getString("business_id"));
					}else{
						beans.setBusiness_id("");
					}
					if(obj.has("coordinates") && !"".equals(obj.getString("coordinates"))){
						beans.setCoordinates(obj.getString("coordinates"));
					}else{
						beans.setCoordinates("");
					}
					if(obj.has("address") && !"".equals(obj.getString("address"))){
						beans.setAddress(obj.getString("address"));
					}else{
						beans.setAddress("");
					}
					if(obj.has("path") && !"".equals(obj.getString("path"))){
						beans.setIcon(obj.getString("path"));
					}else{
						beans.setIcon("");
					}
					if(obj.has("platform_id") && !"".equals(obj.getString("platform_id"))){
						beans.setPlatform_id(obj.getString("platform_id"));
					}else{
						beans.setPlatform_id("");
					}
					if(obj.has("tel") && !"".equals(obj.getString("tel"))){
						beans.setTel(obj.getString("tel"));
					}else{
						beans.setTel("");
					}
					if(obj.has("collect") && !"".equals(obj.getString("collect"))){
						beans.setCollect(obj.getString("collect"));
					}else{
						beans.setCollect("");
					}
					
					if(obj.has("intro") && !"".equals(obj.getString("intro"))){
						beans.setIntro(obj.getString("intro"));
					}else{
						beans.setIntro("");
					}
					if(obj.has("details") && !"".equals(obj.getString("details"))){
						beans.setDetails(obj.getString("details"));
					}else{
						beans.setDetails("");
					}
					// A failure inside the comment list is caught and logged, leaving commentList
					// unset while the other fields read so far stay on the bean.
					if(obj.has("commentList")){
						try {
							JSONArray imgarr = obj.getJSONArray("commentList");
							List<Comment> comments = new ArrayList<Comment>();
							for (int j = 0; j < imgarr.length(); j++) {
								Object imgv = imgarr.get(j);
								if(imgv instanceof JSONObject){
									JSONObject obj2 = (JSONObject) imgv;
									Comment bean2 = new Comment();
									if(obj2.has("id")){
										bean2.setId(obj2.getString("id").toString());
									}else{
										bean2.setId("");
									}
									if(obj2.has("content")){
										bean2.setContent(obj2.getString("content").toString());
									}else{
										bean2.setContent("");
									}
									if(obj2.has("name")){
										bean2.setMember_name(obj2.getString("name").toString());
									}else{
										bean2.setMember_name("");
									}
									if(obj2.has("time")){
										bean2.setCreate_time(obj2.getString("time").toString());
									}else{
										bean2.setCreate_time("");
									}
									if(obj2.has("icon")){
										bean2.setIcon(obj2.getString("icon").toString());
									}else{
										bean2.setIcon("");
									}
									
									comments.add(bean2);
								}
							}
							beans.setCommentList(comments);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return beans;
	}
	/**
	 * Reads the "regarding" array into one AboatWe with no has tests, so a missing key in any
	 * object element throws JSONException out of the method and the partly filled bean is lost.
	 */
	public static AboatWe analyAboatWe(String result) throws JSONException{
		AboatWe beans = null;
		if(result!=null && !"".equals(result)){
			JSONObject obj = null;
			beans = new AboatWe();
			JSONArray arrays = new JSONObject(result).getJSONArray("regarding");
			for(int i =0;i < arrays.length();i++){
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					beans.setId(obj.getString("id"));
					beans.setPath(obj.getString("path"));
					beans.setContent(obj.getString("content"));
					beans.setContact(obj.getString("contact"));
					beans.setTel(obj.getString("tel"));
					beans.setEmail(obj.getString("email"));
				}
			}
		}
		return beans;
	}
	
	/** 注册只收本应用广播的接收器（Android 13 起可指定不导出） */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33, so older devices take the two-argument
		// call, which passes no export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	 /**
	  * Reports whether the active network is available; it returns false when the connectivity
	  * service is missing or there is no active network.
	  */
	 public static boolean isNetworkEnable(Context context) {
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean available = false;
	        if (connectivity != null) {
	            NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null) {
	                // The inner test means available is only ever assigned true, so the result
	                // equals info.isAvailable() for a non-null active network.
	                if (info.isAvailable()) {
	                    available = info.isAvailable();
	                }

	            }
	        }
	        return available;
	    }

	
	/**
	 * Reads the "get_version" array into one Version. Only null input returns null; an empty
	 * string reaches the JSONObject constructor, which throws. Missing keys give "-1" for id and
	 * null for the other fields, unlike the "" defaults elsewhere.
	 */
	public static Version analyversion(String result,Context context) throws JSONException{
		Version merchantListBeans = null;
		if(result == null)
			return merchantListBeans;
		
		// Logs the raw response at verbose level, and the loop below also logs each element index.
		Log.v("msg","version:"+result);
		
		merchantListBeans = new Version();
		
			JSONObject obj = null;
			JSONArray arrays = new JSONObject(result).getJSONArray("get_version");
		
			for (int i = 0; i < arrays.length(); i++) {
				Log.v("msg","versionBeans no:"+ i);
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					
					obj = (JSONObject) object;

					// The id comes from the "p_uid" key.
					if(obj.has("p_uid")){
						merchantListBeans.setId(obj.getString("p_uid").toString());
					}else{
						merchantListBeans.setId("-1");
					}
					
					if(obj.has("name")){
						merchantListBeans.setName(obj.getString("name"));
					}else{
						merchantListBeans.setName(null);
					}
					
					if(obj.has("version")){
						merchantListBeans.setVersion(obj.getString("version"));
					}else{
						merchantListBeans.setVersion(null);
					}

					if(obj.has("versionintro")){
						merchantListBeans.setContent(obj.getString("versionintro"));
					}else{
						merchantListBeans.setContent(null);
					}
					
					if(obj.has("path")){
						
						String url = obj.getString("path");
						
						// 相对路径时拼接服务器地址
						if( !TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")){
							url = context.getResources().getString(R.string.ip).concat(url);
						}
						
						merchantListBeans.setPath(url);
						
					}else{
						merchantListBeans.setPath(null);
						
					}
				}

		}
		return merchantListBeans;
	}
	
	/**
	 * Returns nothing; instead it writes share text and download path into static Constant fields
	 * that other code reads. Null or the text "null" returns at once, while an empty string
	 * reaches the JSONObject constructor and throws.
	 */
	public static void analyShareContent(String result) throws JSONException{
		if(result == null || "null".equals(result))
			return ;
			
			JSONObject obj = null;
			JSONArray arrays = new JSONObject(result).getJSONArray("share");
			for (int i = 0; i < arrays.length(); i++) {
				Object object = arrays.get(i);
				if(object instanceof JSONObject){
					obj = (JSONObject) object;
					// Each field is overwritten only by a non-empty value, so an earlier value
					// stays in place when a response omits it, and with several elements the last
					// non-empty one wins.
					if(obj.has("content") && !obj.getString("content").equals("")){
						Constant.SHOW_CONTENT = obj.getString("content") ;
					}
					if(obj.has("path") && !obj.getString("path").equals("")){
						Constant.DOWN_APK_PATH = obj.getString("path");
					}
				}
			}
	}
}
