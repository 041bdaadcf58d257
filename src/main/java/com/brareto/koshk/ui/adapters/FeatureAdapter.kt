/*
 * Lists a product's features, each with a spinner of its properties, and reports the full set of
 * choices to the server. Every bind reorders the properties so the one flagged selected shows
 * first, and records a default id for that row in list. It also installs a listener that
 * overwrites the row's entry when the user picks. Once the last row has been bound, each pick
 * serialises list with Gson and sends it through selectGroup with layoutId and the app language.
 * The result reaches the rest of the app only as an "updateProduct" broadcast.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.FeaturesModel
import com.brareto.koshk.Model.SelectGroupResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

class FeatureAdapter (context: Context,data: ArrayList<FeaturesModel>,productId:Int) :
    ParentRecyclerAdapter<FeaturesModel>(context,data,productId){

    /**
     * Turns true the first time the last row is bound and is never reset, so picks made before
     * then only update list and send nothing.
     */
    private var lastOne = false

    /**
     * Holds one chosen property id per feature row, indexed by row position. It lives in the
     * adapter rather than in any holder.
     */
    private var list: ArrayList<Int> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ParentRecyclerViewHolder {
        return FeatureHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_feature, parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        if (position == data.lastIndex) lastOne = true
        Log.e("<<<LAST",lastOne.toString())
        val viewHolder = holder as FeatureHolder
        val myModel: FeaturesModel = data[position]
        // Names feed the spinner, and ids sit at matching indices in the parallel list, so a
        // spinner position maps straight to an id.
        val propertiesList: ArrayList<String> = ArrayList()
        val propertiesIdList: ArrayList<Int> = ArrayList()

        viewHolder.featureName.text = myModel.feature


        // the selected property goes first so the spinner shows it by default
        for (pos in 0 until myModel.properities.size){

            if (myModel.properities[pos].selected == 1){

                // Inserting at 0 moves a selected property to the front: for A(0), B(1), C(0) the
                // spinner reads B, A, C. If several properties are flagged, the last one found
                // ends up first.
                propertiesList.add(0,myModel.properities[pos].name)
                propertiesIdList.add(0,myModel.properities[pos].id)

            }else{

                propertiesList.add(myModel.properities[pos].name)
                propertiesIdList.add(myModel.properities[pos].id)
            }

        }

        // Requires at least one property per feature. The default id is appended on a row's first
        // bind only, and onItemSelected later replaces the entry at index position, so list order
        // follows bind order.
        if (list.size <= position) list.add(propertiesIdList[0])

        Log.e("<<<<LISTBefore",list.distinct().toString())

        // A new ArrayAdapter is built on each bind because every feature has its own properties.
        // Closed items use spinner_item, and the open list uses the platform one-line layout.
        val adapter = ArrayAdapter<String>(mcontext,R.layout.spinner_item, propertiesList)

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        viewHolder.spinner.adapter = adapter

        viewHolder.spinner.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // pos indexes the reordered lists, not myModel.properities.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {


                Log.e("<<<ITEM_SELECTED",propertiesIdList[pos].toString()+"-------"+propertiesList[pos])

                // set can rely on an entry at position because the bind added one before attaching
                // this listener.
                list.set(position,propertiesIdList[pos])

                Log.e("<<<<LISTAfter",list.toString())
                if (lastOne){
                    // The ids, in row order, become a JSON array such as [4,9,12], sent with the
                    // product id that layoutId holds.
                    val json = Gson().toJson(list)
                    selectProductFeature(json)
                    Log.e("<<<<Done","DONE")
                }
            }

        }

    }



    /**
     * Sends the JSON id array with layoutId and the app language. appLanguage must be non-null, or
     * !! throws before the request is made.
     */
    private fun selectProductFeature(featureList:String) {

        RetroWeb
            .getClient
            .selectGroup(mLanguagePrefManager.appLanguage!!,layoutId,featureList)
            .enqueue(object : Callback<SelectGroupResponse> {


                override fun onResponse(
                    call: Call<SelectGroupResponse>,
                    response: Response<SelectGroupResponse>
                ) {


                    if (response.isSuccessful){

                        // Listeners of "updateProduct" get type success with groupSelected, or
                        // type fail with msg; HTTP errors send nothing, network failures show why.
                        val intent = Intent("updateProduct")
                        // A successful HTTP response is assumed to carry a body (!!).
                        if (response.body()!!.isValue){

                            intent.putExtra("type","success")
                            intent.putExtra("groupSelected",response.body()!!.date as Serializable)
                        }else{

                            intent.putExtra("type","fail")
                            intent.putExtra("msg",response.body()!!.msg)
                        }

                        mcontext.sendBroadcast(intent)

                    }
                }

                override fun onFailure(call: Call<SelectGroupResponse>, t: Throwable) {
                    CommonUtil.handleException(mcontext, t)
                }

            })

    }

    /**
     * The holder is inner so it can reach the adapter's members, and its views are looked up once
     * per holder.
     */
    inner class FeatureHolder(itemView:View) : ParentRecyclerViewHolder(itemView) {

        val featureName: TextView = itemView.findViewById(R.id.txt_featureName)
        val spinner: Spinner = itemView.findViewById(R.id.spin_feature)

    }
}
