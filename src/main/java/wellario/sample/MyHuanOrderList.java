/*
 * Shows a paged list of orders for the current shId, loaded in a background request into the
 * shared MyDbSettings.listRows. On first creation onActivityCreated starts getInitHuanOrderList,
 * which fills listRows and posts either initListView, to show the list with a scroll listener, or
 * nodata. setOrderItemContent fills one row's OrderHolder from the row at that position; for
 * hpdtType "1" it starts findDiskOrNetImg, which caches the image in mmm under h_ordId plus "_ord"
 * and then posts showbitmap1 to draw it if the row is still on screen. Each row's action area
 * leads to intoOrderDetail, which copies that row's fields into a new MyHuanOrderInfo before
 * switching fragments.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.OrderHolder;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyHuanOrderList extends MyFragmentBase {
	 
	 /**
	  * Returned by getMyName and passed to showNextFragment when this list opens the detail
	  * fragment.
	  */
	 public String myname="huanorderlist";
	 
	 private ListView mylistview;
	 private  OrderListAdapter orderListAdapter ;
	 private  ArrayAdapter mAdapter ;
	 private ListScrollListener scrollListener ;
	 /**
	  * Sent as the page request parameter, and read by updatemylistviewContent to position the
	  * list.
	  */
	 int page=1 ;
	 MyRequestServerFragment requestTask=null;
	 /**
	  * Selects the row style in setOrderItemContent: "1" loads a per-order image, "2" shows the
	  * ff_tiyan drawable and a price, and any other value runs neither branch, so image and price
	  * are left as they are.
	  */
	 public String hpdtType="1";
	
	 @Override 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) { 
	   return inflater.inflate(R.layout.myfragment_orderlist_all,container, false);
	 }

	 	public void onAttach(Activity activity) { 
	       super.onAttach(activity); 
	       }
	 	@Override 
 		public void onCreate(Bundle savedInstanceState) { 
 			super.onCreate(savedInstanceState); 
 			} 
	 	@Override 
 		public void onActivityCreated(Bundle savedInstanceState) { 
 			 super.onActivityCreated(savedInstanceState); 
 			 
 			 // requestTask is null only on first creation. When the fragment comes back with the
 			 // field still set, the list is rebuilt from the rows already in
 			 // MyDbSettings.listRows, and nothing is fetched again.
 			 if(requestTask==null)
 			 {
 				 // Runs getInitHuanOrderList with the argument "w" through the request helper and
 				 // keeps the result, so later re-creations take the else branch.
 				 requestTask= MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitHuanOrderList","w"); 
 			 }
 			 else
 			 {
 				 initListView("w");
 			 }
 			 
	 	}
	 	
	 	
	 /*
	  * 读取远程服务器记录
	  */
	 public void getInitHuanOrderList(String num)
	 {
			try { 
				 HashMap<String, String> params =RequestParams.getInstance().createParams();	
				 params.put("hpdtType", this.hpdtType);
				 params.put("page", String.valueOf(this.page));
				 params.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
				 // The page size sent as pageNum is MyDbSettings listPageSize.
				 // updatemylistviewContent uses the same value to turn a page number into a list
				 // position.
				 params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
				 // getSecCode is called only after every field is in the map, so it sees the
				 // complete parameter set.
				 parent.getSecCode(params);
				 // Both clears run before the request, so they happen even when the request then
				 // throws.
				 this.clearListMemory();
				 this.clearImgMemory();
				 
				 // The result replaces the shared MyDbSettings.listRows that the adapter,
				 // the row binding and the image loader all index by position.
				 MyDbSettings.getInstance().listRows=(List<Map<String, Object>>)  parent.myRequestServerPost(params, "/getOrderList", null,"1");   
				// If the request returns null, size() throws a NullPointerException, which the
				// generic catch turns into the maintenance alert.
				if(MyDbSettings.getInstance().listRows.size()>0)
				{
					 // No view is touched here; the bus post names the method, initListView or
					 // nodata, that changes the screen.
					 MessageBus.getInstance().post(5,"initListView","w");
				}
				else
				{
					 MessageBus.getInstance().post(5,"nodata","w");
				}
				
			} catch (ServerException e) {
				// A ServerException shows its own errorMessage, and any other failure shows the
				// fixed maintenance text.
				MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.errorMessage);
			}
			catch (Exception e) { 
				MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
			}
			
	 }
	 
	 public void nodata(String nt)
	 {
		 // Shows the empty panel and hides both the spinner and the list; getView() must be
		 // non-null here.
		 this.getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		 this.getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
		 this.getView().findViewById(R.id.orderlist).setVisibility(View.GONE);
	 }
	 
	 /*
	  * 初始化列表内容
	  */
	 public void initListView(String nt)
	 {
		   	// A new adapter is built on every call, so the list always reads the current
		   	// listRows.
		   	orderListAdapter =new OrderListAdapter(this);
		   	
			mylistview = (ListView) this.getView().findViewById(R.id.orderlist);
			mylistview.setAdapter(orderListAdapter);
			
	    	this.getView().findViewById(R.id.nodata).setVisibility(View.GONE);
	    	this.getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
	    	this.getView().findViewById(R.id.orderlist).setVisibility(View.VISIBLE);
	    	
			// The listener is given the name showviewdata, which takes a start and an end position
			// as strings.
			scrollListener=new ListScrollListener(this,"showviewdata");
			mylistview.setOnScrollListener(scrollListener);
	 }
	 
	 /*
		 * 加载显示图片
		 */
		 public void showviewdata(String start,String end)
		 {
			 // The key field h_ordId and suffix "_ord" match the cache keys built in
			 // setOrderItemContent and findDiskOrNetImg.
			 this.clearRangData(start,end,"h_ordId","_ord");
		 }
		 
		 
	/*
    * 按页码定位列表并刷新可见项
    */
	  public void updatemylistviewContent(String nt)
	  {
		  // If initListView has not run yet, mylistview is null and the resulting exception is
		  // swallowed by the empty catch.
		  try
		  {
			  // For page 3 with listPageSize 10, the selection is (3-1)*10+1 = 21. Page 1 or lower
			  // goes to the top.
			  if(page<=1)
			  {
				  mylistview.setSelection(0);
			  }
			  else
			  {
				  mylistview.setSelection((page-1)*MyDbSettings.getInstance().listPageSize+1);
			  }
			  
			  // After the jump, the rows now on screen are bound again from listRows.
			  showOrdContent();
    			
		  }
		  catch(Exception e)
		  {
			  
		  }
	  }
	  
	 
	  /*
	   * 刷新可见项内容
	   */
	  public void showOrdContent()
	  {
		 try
		 {
			 int first=mylistview.getFirstVisiblePosition();
	    	 int end=mylistview.getLastVisiblePosition();
	    	 int ztnum=MyDbSettings.getInstance().listRows.size();
	    	 
			// A list position maps to a child view by subtracting the first visible position: with
			// first 20 and last 25, positions 20 to 25 are children 0 to 5. Once i passes the end
			// of listRows, every later position is out of range too, so the loop stops.
			for(int i=first;i<=end;i++)
			{
				if(i<0 || i>=ztnum)
				{
					break;
				}
				int cindex=i-first;
				View cview=mylistview.getChildAt(cindex);
				if(cview!=null)
				{
					// A row tag that is not an OrderHolder throws a ClassCastException, which the
					// catch swallows.
					setOrderItemContent((OrderHolder) cview.getTag(),i);
				}
			}
			
		 }
		 catch(Exception e)
		 {
			 
		 }
		  
	  }
	  
	 public void findDiskOrNetImg(String ida)
	 {
		 // ida is the list position as a decimal string, as sent from setOrderItemContent.
		 int indexa=Integer.parseInt(ida);
		 
		 Map<String, Object> item=MyDbSettings.getInstance().listRows.get(indexa);
		 if(item!=null)
		 {
			 String itemid=(String) item.get("h_ordId");
			 String bgImgUrl=(String) item.get("hpdtBgImg");
			 // The local file name is the URL part after the last slash, so ".../img/a1.png" gives
			 // "a1.png"; with no slash, lastIndexOf returns -1 and the whole URL is used.
			 int indexph=bgImgUrl.lastIndexOf("/");
			 String bgm=bgImgUrl.substring(indexph+1);
			 
			 try {
				  // The helper gets mmm, the local path, the URL, the key itemid plus "_ord" and a
				  // 90dp size; showbitmap1 later reads mmm by that same key.
				  parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png+bgm, (String)item.get("hpdtBgImg"),itemid+"_ord",parent.dip2px(90.0F));
				  // If the helper throws, this post is skipped and the row keeps its spinner.
				  MessageBus.getInstance().post(30,"showbitmap1",itemid+"_ord",String.valueOf(ida));
				 
				 
			} catch (Exception e) {
				
			}
			 
			 
		 }
	 }
	 
	 public void showbitmap1(String itemid,String posi)
	 {
		 	int ndol=Integer.parseInt(posi);
		 	// The child index is the position minus the first visible position: position 12 with
		 	// first visible 10 gives child 2.
		 	View cview=mylistview.getChildAt(ndol-mylistview.getFirstVisiblePosition());
		 	// the row may have scrolled out of view before the image arrived
		 	if(cview==null)
		 	{
		 		return;
		 	}
			OrderHolder holder=(OrderHolder) cview.getTag();
			
			try
			{
				ProgressBar progressBar=holder.progressBar;
				ImageView image=holder.image;		
				// Works only while the spinner shows, so a row already showing its image is not
				// redrawn; if mmm has no bitmap for the key, ff_code is shown instead.
				if(progressBar.getVisibility()==View.VISIBLE)
				 {
					 progressBar.setVisibility(View.GONE);
					 
					 
					 if(mmm.get(itemid)!=null)
					 {
						 image.setImageBitmap((Bitmap) mmm.get(itemid));
					 }
					 else
					 {
						 image.setImageResource(R.drawable.ff_code);
					 }
					 image.setVisibility(View.VISIBLE);
					 
				 }

			}
			catch(Exception e)
			{
				
			}
	 }
	  
	 /*
	  * 更新订单显示状态
	  */
	 public void setOrderItemContent(OrderHolder holder,int index)
	 {
		 // The position as a string, the form findDiskOrNetImg expects.
		 String thkey=String.valueOf(index);
		 Map<String, Object> item=MyDbSettings.getInstance().listRows.get(index);
		 if(item!=null)
		 {
			 	String ordbgid=(String) item.get("h_ordId");
			 	if(this.hpdtType.equals("1"))
			 	{
			 		// On a cache hit the image shows at once; on a miss a background task with no
			 		// loading message is started and the spinner stays until showbitmap1 runs.
			 		if(mmm.containsKey(ordbgid+"_ord"))
					 {
			 			holder.image.setVisibility(View.VISIBLE);
					 	holder.image.setImageBitmap((Bitmap) mmm.get(ordbgid+"_ord"));
					 	holder.progressBar.setVisibility(View.GONE);
					 }
					 else
					 {
						 
						   MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",thkey); 
						 holder.image.setVisibility(View.GONE);
						 holder.progressBar.setVisibility(View.VISIBLE);
					 }
			 	}
			 	else if(this.hpdtType.equals("2"))
			 	{
			 		holder.image.setScaleType(ImageView.ScaleType.MATRIX);
			 		holder.image.setImageBitmap(BitmapUtils.loadScaledResource(parent, parent.dip2px(90), R.drawable.ff_tiyan, "height"));
			 		holder.image.setVisibility(View.VISIBLE);
			 		holder.progressBar.setVisibility(View.GONE);
			 		
			 		String pdtPrice=(String)item.get("hpdtPrice");
					// The price is parsed as a float and truncated, so "12.8" shows as "12元"; a
					// non-numeric value throws here.
					Integer inx=new Float(pdtPrice).intValue(); 
					holder.priceText.setText(String.valueOf(inx)+"元");
					holder.priceText.setVisibility(View.VISIBLE);
			 	}
			 
			 holder.timeText.setText((String) item.get("h_ordLastTime"));
			 holder.nameText.setText((String) item.get("hpdtName"));
			 
			 String coinsLabel=(String) item.get("h_ordCoins");
			 // With h_ordCoins "100" and moneyPercent "5.0", the label is "100金币+5.0元";
			 // moneyPercent "0.5" truncates to 0, so no money part is added.
			 coinsLabel=coinsLabel+"金币";
			 
			 String pdtPrice=item.get("moneyPercent").toString();
			 Integer im=new Float(pdtPrice).intValue();
			 if(im!=0)
			 {
			 coinsLabel=coinsLabel+"+"+item.get("moneyPercent").toString()+"元";
			 }
			 holder.coinsText.setText(coinsLabel);
			 
			 String h_pdtNum=(String) item.get("h_pdtNum");
			 holder.numText.setText("X"+h_pdtNum);
			 
			 
			 // Only states 2, 3, 5 and 6 set the texts; any other state leaves the state and
			 // action texts as they were.
			 if(item.get("h_ordState").toString().equals("2"))
			 {
				 holder.stateText.setText("已下单");
				 holder.actionText.setText("去发货");
			 }
			 else if(item.get("h_ordState").toString().equals("3"))
			 {
				 holder.stateText.setText("已发货");
				 holder.actionText.setText("查看详情");
			 }
			 else if(item.get("h_ordState").toString().equals("5"))
			 {
				 holder.stateText.setText("未使用"); //用户未使用
				 holder.actionText.setText("查看详情");
			 }
			 else if(item.get("h_ordState").toString().equals("6"))
			 {
				 holder.stateText.setText("交易完成");
				 holder.actionText.setText("查看详情");
				
			 }
			 
			
			 // A new listener is made on each bind and carries this row's state, map and position
			 // to intoOrderDetail.
			 ButtonTouchListener sbnd=new ButtonTouchListener(this,listjiao7);
			 sbnd.setAction("intoOrderDetail",(String) item.get("h_ordState"),item,String.valueOf(index));
			 holder.actionLayout.setOnTouchListener(sbnd);
		 }
	 }

	 /**
	  * Looks up each row widget once and stores it in the holder; timeText reads R.id.b_pdt_price
	  * and coinsText reads R.id.b_pdt_detail.
	  */
	 public  void initOrderHolder(OrderHolder holder, View rowView)
		{
		 		holder.image=(ImageView)rowView.findViewById(R.id.orderlistitem_new);
		 		holder.progressBar=(ProgressBar)rowView.findViewById(R.id.listbar);
		 		
		 		holder.nameText=(TextView)rowView.findViewById(R.id.pdt_name);
				holder.stateText=(TextView)rowView.findViewById(R.id.o_ord_stat);
				holder.timeText=(TextView)rowView.findViewById(R.id.b_pdt_price);
				holder.coinsText=(TextView)rowView.findViewById(R.id.b_pdt_detail);
				holder.numText=(TextView)rowView.findViewById(R.id.b_pdt_num);
				holder.actionLayout=(RelativeLayout)rowView.findViewById(R.id.top_xx_makea_phone1);
				holder.actionText=(TextView)rowView.findViewById(R.id.bbtnphone);
				holder.priceText=(TextView)rowView.findViewById(R.id.hpdtPrice);
		}
	 
		 @Override
		public void onDetach() {
			clearListMemory();
			super.onDetach();
		}

		 
		 public void intoOrderDetail(String h_ordState,Map<String, Object> ditem,String rgh)
		 {
			 // The detail fragment is built and filled here, before showNextFragment switches to
			 // it; when ditem is null only listindex and h_ordState are set.
			 parent.myact= new MyHuanOrderInfo();
			 ((MyHuanOrderInfo) parent.myact).listindex=rgh;
			 ((MyHuanOrderInfo) parent.myact).h_ordState=h_ordState;
			 if(ditem!=null)
			 {
				 ((MyHuanOrderInfo) parent.myact).userName=(String) ditem.get("userName");
				 ((MyHuanOrderInfo) parent.myact).userPhone=(String) ditem.get("userPhone");
				 ((MyHuanOrderInfo) parent.myact).h_ordCode=(String) ditem.get("h_ordCode");
				 ((MyHuanOrderInfo) parent.myact).hpdtName=(String) ditem.get("hpdtName");
				 ((MyHuanOrderInfo) parent.myact).h_pdtNum=(String) ditem.get("h_pdtNum");
				 ((MyHuanOrderInfo) parent.myact).h_ordCoins=(String) ditem.get("h_ordCoins");
				 ((MyHuanOrderInfo) parent.myact).adUserName=(String) ditem.get("adUserName");
				 ((MyHuanOrderInfo) parent.myact).adUserPhone=(String) ditem.get("adUserPhone");
				 ((MyHuanOrderInfo) parent.myact).adAddress=(String) ditem.get("adAddress");
				 ((MyHuanOrderInfo) parent.myact).adMemo=(String) ditem.get("adMemo");
				 ((MyHuanOrderInfo) parent.myact).moneyPercent=(String) ditem.get("moneyPercent");
				 ((MyHuanOrderInfo) parent.myact).costPrice=(String) ditem.get("costPrice");
			    
			 }
				 
			 parent.showNextFragment(this.getMyName());
		 }

		@Override
		public String getMyName() {
			return myname;
		}
		
		@Override
		public String showBottomMenu() {
			return "1";
		}
}
