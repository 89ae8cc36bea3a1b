/*
 * Lists the regions where futures companies are based, as the first step of choosing a company.
 * Creating the screen parses the raw XML resource into CompanyRecord objects through
 * ServerListHandler and keeps them in the static companies list for the company screen to filter.
 * It then collects the distinct trimmed region names, sorts them and shows each with an arrow
 * icon. When a child screen returns request code 5 with result code 6, that result is passed back
 * as RESULT_OK and this screen closes.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quarinex.settings.CompanyRecord;
import com.quarinex.settings.ServerListHandler;
import com.lorsaren.donghaiqihuo.R;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 期货公司总部所在地列表
 */
public class JQuoteRegeist extends Activity
{
    /**
     * 期货公司资料数据
     */
    static List companies = null;
    
    /**
     * 内容视图
     */
    private ListView listView;
    
    private List resultList = new ArrayList();
    
    /**
     * 列表数据项
     */
    ArrayList items;
    
    /**
     * 创建数据
     */
    private ArrayList buildItems()
    {
        items = new ArrayList();
        //获取所有地区名称
        Set set = getRegionNames();
        String[] regions = (String[]) set.toArray(new String[set.size()]);
        // The TreeSet already orders names by String order. The array is sorted again with a
        // Collator for Locale.CHINA so that Chinese names follow locale collation rather than
        // code-point order.
        Arrays.sort(regions, Collator.getInstance(Locale.CHINA));
        
        for (int i = 0; i < regions.length; i++)
        {
            HashMap item = new HashMap();
            item.put("title", regions[i]);
            item.put("img", R.drawable.rightmore);
            
            items.add(item);
        }
        return items;
    }
    
    /** 
     * 获取地区名称集合
     */
    private Set getRegionNames()
    {
        List list = loadCompanies();
        CompanyRecord record;
        // The TreeSet drops duplicates, so each place appears once however many companies share
        // it. Names are trimmed first, so "X " and "X" merge into one entry.
        Set set = new TreeSet();
        Iterator it = list.iterator();
        //按地区收集
        while (it.hasNext())
        {
            record = (CompanyRecord) it.next();
            set.add(record.getPlace().trim());
        }
        return set;
    }
    
    /**
     *期货公司资料列表 
     */
    private List loadCompanies()
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // The static list is replaced before every parse, and ServerListHandler fills this
            // same list while the reader runs. JQuoteRegeistCompany reads the result directly.
            companies = new ArrayList();
            ServerListHandler servers = new ServerListHandler(companies);
            reader.setContentHandler(servers);
            
            InputStream in = getResources().openRawResource(R.raw.stud);
            InputSource input = new InputSource(in);
            reader.parse(input);
            
        }
        catch (Exception e)
        {
        }
        // Any parser or read exception is ignored. The list then holds whatever records were added
        // before the failure, possibly none, which gives an empty region list.
        return companies;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (5 == requestCode && 6 == resultCode)
        {
            // The data Intent from the child screen becomes this screen's own result, so the
            // caller receives RESULT_OK with the chosen company's extras.
            setResult(RESULT_OK, data);
            finish();
        }
    }
    
    /**
     * 创建Activity
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regeist);
        setTitle("请选择期货公司总部所在地");
        listView = (ListView) findViewById(R.id.list);
        // Each item map's "title" and "img" keys bind to the title and img views of
        // regeist_list_item.
        SimpleAdapter adapter = new SimpleAdapter(this, buildItems(), R.layout.regeist_list_item, new String[] { "title", "img" }, new int[] { R.id.title, R.id.img });
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new RegionClickListener(this));
    }
    
}
