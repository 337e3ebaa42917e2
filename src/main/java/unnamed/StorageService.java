/*
 * Client for a remote storage service. Each method checks its arguments, then builds parameters
 * from the inherited base and query parameters and adds the request values to signParam. It signs
 * them with ConfigLoader.signParams, puts the signature in the headers and builds a versioned REST
 * path. The request goes through the shared HttpClient and the reply is parsed into an ItemList.
 * Insert posts a JSON body; the two finders use GET. Any other exception raised inside the try is
 * wrapped in InvalidArgumentException, so callers see one exception type.
 */
package unnamed;

import java.util.Hashtable;

import org.json.JSONObject;

public final class StorageService extends ApiRequest
{
  private String serviceName = "storage";

  public StorageService(String apiKey, String secretKey)
  {
    this.apiKey = apiKey;
    // The secret key is kept in the inherited endpoint field, which each method passes as the
    // first argument of ConfigLoader.signParams.
    this.endpoint = secretKey;
    // The version becomes the first path segment of every request.
    version = "1.0";
  }

  /**
   * Inserts a JSON document into a collection.
   *
   * @param dBName
   *          database name
   * @param collectionName
   *          collection name
   * @param doc
   *          JSON document
   * @return parsed response
   */

  public final ItemList insertDocument(String dBName, String collectionName, String doc)
  {
    ConfigLoader.requireNonEmpty(dBName, "DataBaseName");
    ConfigLoader.requireNonEmpty(collectionName, "CollectionName");
    ConfigLoader.requireNonEmpty(doc, "Json");
    try
    {
      Hashtable urlParam = new Hashtable();
      Hashtable header = new Hashtable();
      Hashtable signParam = buildBaseParams();

      // These merges run before signParam receives dbName, collectionName and body below.
      Hashtable headerParam = EnumerationUtil.merge(header, buildQueryParams());
      headerParam = EnumerationUtil.merge(headerParam, signParam);
      urlParam = EnumerationUtil.merge(urlParam, signParam);

      signParam.put("dbName", dBName);
      signParam.put("collectionName", collectionName);

      JSONObject params = new JSONObject();
      params.put("jsonDoc", doc);

      StringBuffer sb = new StringBuffer();
      // doc is stored as a string value, so its JSON is escaped rather than nested. For example,
      // {"a":1} becomes {"app42":{"storage":{"jsonDoc":"{\"a\":1}"}}}.
      sb.append("{\"app42\":{\"storage\":").append(params.toString()).append("}}");
      Logger.log(" Json String : " + sb.toString());
      // The exact body string that is posted is also part of the signed parameters.
      signParam.put("body", sb.toString());

      String signature = ConfigLoader.signParams(endpoint, signParam);
      headerParam.put("signature", signature);
      StringBuffer buffer = new StringBuffer();
      buffer.append(version).append("/");
      buffer.append(serviceName).append("/");
      // Example path: 1.0/storage/insert/dbName/mydb/collectionName/users.
      buffer.append("insert/dbName/").append(dBName);
      buffer.append("/collectionName/").append(collectionName);

      String url = buffer.toString();
      String postResponse = HttpClient.getInstance().post(url, urlParam, sb.toString(),
          headerParam);
      System.out.println(postResponse);
      ResponseParser parser = new ResponseParser();
      ItemList doclist = parser.parse(postResponse);
      return doclist;
    } catch (InvalidArgumentException ex)
    {
      // An InvalidArgumentException raised inside the try is passed on unchanged, so the next
      // catch does not wrap it again.
      throw ex;
    } catch (Exception ex)
    {
      throw new InvalidArgumentException(ex);
    }
  }

  /**
   * Finds documents whose key has the given value.
   *
   * @param dBName
   *          database name
   * @param collectionName
   *          collection name
   * @param key
   *          search key
   * @param value
   *          search value
   * @return parsed response
   */

  public final ItemList findDocByKeyValue(String dBName, String collectionName, String key,
      String value)
  {

    ConfigLoader.requireNonEmpty(dBName, "DataBaseName");
    ConfigLoader.requireNonEmpty(collectionName, "CollectionName");
    ConfigLoader.requireNonEmpty(key, "Key");
    ConfigLoader.requireNonEmpty(value, "Value");
    try
    {
      Hashtable urlParam = new Hashtable();
      Hashtable header = new Hashtable();
      Hashtable signParam = buildBaseParams();
      Hashtable headerParam = EnumerationUtil.merge(header, buildQueryParams());
      headerParam = EnumerationUtil.merge(headerParam, signParam);
      urlParam = EnumerationUtil.merge(urlParam, signParam);

      signParam.put("dbName", dBName);
      signParam.put("collectionName", collectionName);
      // Key and value are signed and also used as raw path segments below.
      signParam.put("key", key);
      signParam.put("value", value);

      String signature = ConfigLoader.signParams(endpoint, signParam);
      headerParam.put("signature", signature);

      StringBuffer buffer = new StringBuffer();
      buffer.append(version).append("/");
      buffer.append(serviceName).append("/");
      buffer.append("findDocByKV/dbName/").append(dBName);
      buffer.append("/collectionName/").append(collectionName);
      buffer.append("/").append(key);
      // Example path: 1.0/storage/findDocByKV/dbName/mydb/collectionName/users/name/bob.
      buffer.append("/").append(value);
      String url = buffer.toString();

      String response = HttpClient.getInstance().get(url, urlParam, headerParam);
      ResponseParser parser = new ResponseParser();
      ItemList doclist = parser.parse(response);
      return doclist;
    } catch (InvalidArgumentException ex)
    {
      throw ex;
    } catch (Exception ex)
    {
      throw new InvalidArgumentException(ex);
    }
  }

  /**
   * Finds documents matching a query.
   *
   * @param dBName
   *          database name
   * @param collectionName
   *          collection name
   * @param q
   *          query
   * @return parsed response
   */

  public final ItemList findDocsByQuery(String dBName, String collectionName, Query q)
  {
    ConfigLoader.requireNonEmpty(dBName, "DataBaseName");
    ConfigLoader.requireNonEmpty(collectionName, "CollectionName");
    ConfigLoader.requireNonEmpty(q, "query");
    try
    {
      Hashtable urlParam = new Hashtable();
      Hashtable header = new Hashtable();
      Hashtable signParam = buildBaseParams();
      Hashtable headerParam = EnumerationUtil.merge(header, buildQueryParams());
      headerParam = EnumerationUtil.merge(headerParam, signParam);
      // The query JSON travels as the jsonQuery URL parameter and is also signed below, so both
      // uses must carry the same text.
      urlParam.put("jsonQuery", q.getJsonQuery());
      urlParam = EnumerationUtil.merge(urlParam, signParam);

      signParam.put("dbName", dBName);
      signParam.put("collectionName", collectionName);
      signParam.put("jsonQuery", q.getJsonQuery());
      String signature = ConfigLoader.signParams(endpoint, signParam);
      headerParam.put("signature", signature);

      StringBuffer buffer = new StringBuffer();
      buffer.append(version).append("/");
      buffer.append(serviceName).append("/");
      buffer.append("findDocsByQuery/dbName/").append(dBName);
      buffer.append("/collectionName/").append(collectionName);
      String url = buffer.toString();

      String response = HttpClient.getInstance().get(url, urlParam, headerParam);
      ResponseParser parser = new ResponseParser();
      ItemList doclist = parser.parse(response);
      return doclist;
    } catch (InvalidArgumentException ex)
    {
      throw ex;
    } catch (Exception ex)
    {
      throw new InvalidArgumentException(ex);
    }
  }
}
